package com.taltatro.web.service;

import com.taltatro.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;

import java.util.Collection;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipOutputStream;

/**
 * 文件下载服务接口
 *
 */
public interface VciFileDownloadServiceI {

    /**
     * 下载文件
     *
     * @param fileOid
     * @return
     */
    String downloadFileByOid(String fileOid) throws VciBaseException;

    /**
     * 下载文件
     *
     * @param path
     * @param fileOid
     * @return
     */
    String downloadFileByOid(String path, String fileOid) throws VciBaseException;

    /**
     * 下载文件
     *
     * @param fileOids
     * @return
     */
    Map<String, String> batchDownloadFileByOids(Collection<String> fileOids) throws VciBaseException;

    /**
     * 下载文件
     *
     * @param path
     * @param fileOids
     * @return
     */
    Map<String, String> batchDownloadFileByOids(String path, Collection<String> fileOids) throws VciBaseException;

    /**
     * 下载文件
     *
     * @param path
     * @param fileOids
     * @param isDir  下载多文件时是否按照文档分组将文件放入不同的目录中
     * @return
     */
    Map<String, String> batchDownloadFileByOids(String path, Collection<String> fileOids, boolean isDir) throws VciBaseException;

    /**
     * 根据文件对象下载文件
     *
     * @param fileObjectVO
     * @return
     */
    String downloadFileByFileObject(VciFileObjectVO fileObjectVO) throws VciBaseException;

    /**
     * 根据文件对象下载文件
     *
     * @param path
     * @param fileObjectVO
     * @return
     */
    String downloadFileByFileObject(String path, VciFileObjectVO fileObjectVO) throws VciBaseException;

    /**
     * 批量下载文件
     *
     * @param fileObjectVOS
     * @return
     */
    Map<String, String> batchDownloadFileByFileObject(Collection<VciFileObjectVO> fileObjectVOS) throws VciBaseException;

    /**
     * 批量下载文件
     *
     * @param path
     * @param fileObjectVOS
     * @return
     */
    Map<String, String> batchDownloadFileByFileObject(String path, Collection<VciFileObjectVO> fileObjectVOS) throws VciBaseException;

    /**
     * @param path
     * @param fileOid
     */
    void downloadZipFileByOids(String path, String fileOid) throws VciBaseException;

    /**
     * @param zipFile
     * @param fileOid
     */
    void downloadZipFileByOids(ZipFile zipFile, String fileOid) throws VciBaseException;

    /**
     * @param out
     * @param fileOid
     */
    void downloadZipStreamByOids(ZipOutputStream out, String fileOid) throws VciBaseException;

    /**
     * @param path
     * @param fileOids
     */
    void downloadZipFileByOids(String path, Collection<String> fileOids) throws VciBaseException;

    /**
     * @param zipFile
     * @param fileOids
     */
    void downloadZipFileByOids(ZipFile zipFile, Collection<String> fileOids) throws VciBaseException;

    /**
     *
     * @param out
     * @param fileOids
     */
    void downloadZipStreamByOids(ZipOutputStream out, Collection<String> fileOids) throws VciBaseException;

    /**
     * @param zipFile
     * @param fileOids
     * @param isDir 下载多文件时是否按照文档分组将文件放入不同的目录中
     */
    void downloadZipFileByOids(ZipFile zipFile, Collection<String> fileOids, boolean isDir) throws VciBaseException;

    /**
     * @param out
     * @param fileOids
     * @param isDir 下载多文件时是否按照文档分组将文件放入不同的目录中
     */
    void downloadZipStreamByOids(ZipOutputStream out, Collection<String> fileOids, boolean isDir) throws VciBaseException;

    /**
     * 根据文件oid分块读取文件
     *
     * @param oid
     * @param offset
     * @return
     */
    BaseResult<byte[]> sectionDownloadByFileOid(String oid, long offset) throws VciBaseException;

    /**
     * 删除文件
     *
     * @param fileObjectIds
     * @return
     */
    BaseResult deleteFile(Collection<String> fileObjectIds) throws VciBaseException;

    /**
     * 按路径下载文件
     * @param filepath
     * @return
     */
    String downloadFileByPath(String filepath) throws VciBaseException;
}
