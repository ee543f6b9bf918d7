/*
 * Exposes HTTP endpoints under /vciFileUploadController for uploading files, registering file
 * information before upload, sharing files between business objects, deleting files and reading an
 * uploaded text file. Uploads and shares go to VciFileUploadServiceI and deletion goes to
 * VciFileObjectServiceI. Each handler forwards its parameters and returns the service's
 * BaseResult. Only uploadFile and readUploadFile add checks of their own, for a missing file and
 * for errors.
 */
package com.taltatro.web.controller;

import com.taltatro.dto.VciFileObjectDTO;
import com.taltatro.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.Lcm.Charsets;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.VciFileObjectServiceI;
import com.taltatro.web.service.VciFileUploadServiceI;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/vciFileUploadController")
public class VciFileUploadController {
    @Autowired
    private VciFileUploadServiceI vciFileUploadServiceI;

    @Autowired
    private VciFileObjectServiceI fileObjectService;

    /**
     * 上传文件
     *
     * @param file              要上传的文件，为空则返回上传失败
     * @param fileObjectDTO     fileObjectDTO里边传businessOid,businessType 文件业务，
     *                          docClassifyId 文件分类
     *                          versionSchemaOid 版本方案oid
     *                          isOrigin 否主文件
     *                          remarkOid 备注
     * @return
     */
    @PostMapping(value = "/uploadFile")
    public BaseResult<VciFileObjectVO> uploadFile(MultipartFile file, VciFileObjectDTO fileObjectDTO) {
        try {
            //判断文件有没有上传是不是空的
            if (file != null) {
                return vciFileUploadServiceI.uploadFile(file, fileObjectDTO);
            } else {
                return BaseResult.fail("uploadFail", new String[]{"无上传的文件"});
            }
        } catch (Throwable e) {
            // Any Throwable from the service, Errors included, is rethrown as VciBaseException
            // with the original message and cause, so callers see a single exception type.
            throw new VciBaseException(e.getMessage(), new String[]{}, e);
        }

    }

    /**
     * 上传文件
     *
     * @param multipartFile 要上传的文件，不能为空
     * @param offSet        改变量
     * @param fileOid       文件对象的主键
     * @return
     */
    @PostMapping(value = "/uploadFileForOtherService", consumes = "multipart/form-data")
    public BaseResult<VciFileObjectVO> uploadFileForOtherService(@RequestPart("file") MultipartFile multipartFile, @RequestParam("offSet") long offSet, @RequestParam("fileOid") String fileOid) {
        // All three parts are required, so Spring rejects a request missing file, offSet or
        // fileOid before the service is called. offSet is bound as a primitive long and must parse
        // as a number.
        return vciFileUploadServiceI.uploadFileForOtherService(multipartFile, offSet, fileOid);
    }


    /**
     * 初始化文件信息
     *
     * @param vciFileObjectDTOList 业务主键businessOid,业务类型 businessType, 文件集合
     * @return
     */
    @PostMapping(value = "/initUploadFileInfo")
    public BaseResult<VciFileObjectVO> initUploadFileInfo(@RequestBody VciFileObjectDTO vciFileObjectDTOList) {
        // The body DTO only serves as a wrapper: the service receives its inner list, exactly as
        // getVciFileObjectDTOList returns it.
        return vciFileUploadServiceI.initUploadFileInfo(vciFileObjectDTOList.getVciFileObjectDTOList());
    }

    /**
     * 共享图纸文件
     *
     * @param sourceBtmName     源btm
     * @param sourceBusinessOid 源业务主键
     * @param btmName           目标btm
     * @param businessOid       目标主件
     * @return
     */
    @PostMapping(value = "/shareFilesFromBO")
    public BaseResult<VciFileObjectVO> shareFilesToBO(String sourceBtmName, String sourceBusinessOid, String btmName, String businessOid) {
        // Copies the files of a source business object. The overload below instead shares files
        // chosen by oid, and each has its own route.
        return vciFileUploadServiceI.shareFilesToBO(sourceBtmName, sourceBusinessOid, btmName, businessOid);
    }

    /**
     * 共享图纸文件
     *
     * @param fileOids    文件主键，以逗号分割
     * @param btmName     目标btm
     * @param businessOid 目标主件
     * @return
     */
    @PostMapping(value = "/shareFileFromFile")
    public BaseResult shareFilesToBO(String fileOids, String btmName, String businessOid) {
        // The comma-separated oids become a list so several files can be shared to the target
        // object in one call.
        return vciFileUploadServiceI.shareFilesToBO(VciBaseUtil.str2List(fileOids), btmName, businessOid);
    }


    /**
     * 共享附件图纸文件
     *
     * @param sourceBtmName     源btm
     * @param sourceBusinessOid 源业务对象
     * @param btmName           目标btm
     * @param businessOid       目标对象
     * @return
     */
    @PostMapping(value = "/shareAnnexFilesToBO")
    public BaseResult<VciFileObjectVO> shareAnnexFilesToBO(String sourceBtmName, String sourceBusinessOid, String btmName, String businessOid) {
        return vciFileUploadServiceI.shareAnnexFilesToBO(sourceBtmName, sourceBusinessOid, btmName, businessOid);
    }

    /**
     * 根据文件oid删除文件
     * @param oids
     * @return
     */
    @DeleteMapping(value = "/deleteFiles")
    public BaseResult deleteFiles(String oids){
        return fileObjectService.deleteFiles(VciBaseUtil.str2List(oids));
    }
    /**
     * 根据文件oid删除文件
     * @param oids
     * @return
     */
    @PostMapping(value = "/deleteFilesPost")
    public BaseResult deleteFilesPost(String oids){
        // Delegates to deleteFiles so the POST and DELETE routes behave the same.
        return deleteFiles(oids);
    }

    @PostMapping("/readUploadFile")
    @VciUnCheckRight
    public BaseResult<String> readUploadFile(MultipartFile file){
        try {
            if (file == null) {
                return BaseResult.fail("uploadFail", new String[]{"无上传的文件"});
            }
            // The whole file is read into memory and decoded as UTF-8; invalid byte sequences
            // become replacement characters instead of causing a failure.
            return BaseResult.success(new String(file.getBytes(), Charsets.UTF_8));
        } catch (IOException e) {
            // A read failure becomes a failure result carrying the error message and is not
            // rethrown.
            return BaseResult.fail(LangBaseUtil.getErrorMsg(e));
        }
    }
}
