/*
 * Declares downloads of stored files by oid, by file object or by storage path, singly or in
 * batch. It also declares packing files into zip4j targets: a zip path, a ZipFile, or an open
 * ZipOutputStream. Overloads that take ownerBizOid scope the download to a business object. Single
 * downloads return a String, batches return a Map of strings, and the sectioned download returns
 * bytes for a version index inside a BaseResult.
 */
package com.taltatro.web.service;

import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;

import java.util.Collection;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipOutputStream;

/**
 * 文件下载服务类,可以上传到业务对象的文件，也可以是没有归属关系的文件
 */
public interface VciFileDownloadServiceI {
	/**
	 * 根据文件OID下载文件
	 * @param fileOid 文件对象OID
	 * @return
	 */
    String downloadFileByOid(String fileOid)throws VciBaseException;

    /**
     * 由某业务对象下载,需要附件对oid对象有读权限
     * @param fileOid 文件对象OID
     * @param ownerBizOid 用户业务对象OID
     * @return
     */
    String downloadFileByOid(String fileOid,String ownerBizOid)throws VciBaseException;
    
    /**
     * 通过文件OID数组路径数据路径
     * @param fileOidList
     * @return
     */
    Map<String, String> batchDownloadFileByOids(Collection<String> fileOidList)throws VciBaseException;

    /**
     * 由某业务对象下载,需要附件对oid对象有读权限
     * @param fileOidList
     * @param ownerBizOid
     * @return
     */
    Map<String, String> batchDownloadFileByOids(String ownerBizOid,Collection<String> fileOidList)throws VciBaseException;

    /**
     * 由某业务对象下载,需要附件对oid对象有权限（读/未检出）
     * @param fileOidList
     * @param ownerBizOid
     * @return
     */
    Map<String, String> batchDownloadFileByOids(String ownerBizOid,Collection<String> fileOidList,boolean isReadAndUnlockFile)throws VciBaseException;

    /**
     * 通过文件决结果进行下载
     * @param fileObjectVO
     * @return
     */
    String downloadFileByFileObject(VciFileObjectVO fileObjectVO)throws VciBaseException;

    /**
     * Owner-scoped form of downloadFileByFileObject above; the extra ownerBizOid comes first in
     * the argument list.
     */
    String downloadFileByFileObject(String ownerBizOid,VciFileObjectVO fileObjectVO)throws VciBaseException;

    /**
     * 通过文件决结果批量下载
     * @param fileOidList
     * @return
     */
    Map<String, String> batchDownloadFileByFileObject(Collection<VciFileObjectVO> fileOidList)throws VciBaseException;

    /**
     * Owner-scoped batch form; as in the batch-by-oid overloads, the owner oid precedes the
     * collection.
     */
    Map<String, String> batchDownloadFileByFileObject(String ownerBizOid,Collection<VciFileObjectVO> fileOidList)throws VciBaseException;

    /**
     * 将OID中的文件打包成zip文件，存储到zipPath路径下
     * @param zipPath
     * @param fileOidList
     * @throws VciBaseException
     */
    void downloadZipFileByOids(String zipPath,String fileOidList) throws VciBaseException;

    /**
     * Same packing as the path form, but into a caller-supplied ZipFile; the oids arrive as one
     * String rather than a collection.
     */
    void downloadZipFileByOids(ZipFile zipFile, String fileOidList) throws VciBaseException;

    /**
     * Writes entries into the given ZipOutputStream instead of a file on disk; oids are given as
     * one String.
     */
    void downloadZipStreamByOids(ZipOutputStream outputStream,String fileOidList) throws VciBaseException;

    /**
     * Collection counterpart of the String-oid zip-path method; the following two overloads mirror
     * the ZipFile and stream forms.
     */
    void downloadZipFileByOids(String zipPath,Collection<String> fileOidList) throws VciBaseException;

    void downloadZipFileByOids(ZipFile zipFile,Collection<String> fileOidList) throws VciBaseException;

    void downloadZipStreamByOids(ZipOutputStream outputStream,Collection<String> fileOidList) throws VciBaseException;

    /**
     * 根据是否下载加密文件进行zip文件打包
     * @param zipPath
     * @param fileOidList
     * @param downloadCiphertext
     * @throws VciBaseException
     */
    void downloadZipFileByOids(ZipFile zipPath,Collection<String> fileOidList,boolean downloadCiphertext) throws VciBaseException;

    /**
     * Stream counterpart of the ciphertext-aware ZipFile method, with the same downloadCiphertext
     * switch.
     */
    void downloadZipStreamByOids(ZipOutputStream outputStream,Collection<String> fileOidList,boolean downloadCiphertext) throws VciBaseException;
    /**
     * 根据文件OID对文件进行分段下载
     * @param fileOid
     * @param versionIndex
     * @return
     * @throws VciBaseException
     */
    public BaseResult<byte[]> sectionDownloadByFileOid(String fileOid, long versionIndex) throws VciBaseException;

    /**
     * Removes files by oid and reports the outcome in a BaseResult rather than by return value
     * alone.
     */
    BaseResult deleteFile(Collection<String> fileOidList) throws VciBaseException;

    /**
     * Locates the file by storage path instead of oid and returns a String like the single-oid
     * downloads.
     */
    String downloadFileByPath(String path) throws VciBaseException;
}
