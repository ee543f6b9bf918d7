/*
 * Handles file transfer routes: single uploads, large uploads sent as parts with a file oid and
 * byte offset, sharing files from one business object or id list to another, deleting by id list,
 * and reading an uploaded file as text. Work goes to the upload service or the file object
 * service. The controller itself turns id strings into lists and maps missing files and errors to
 * results or exceptions.
 */
package com.taltatro.web.controller;

import com.taltatro.file.dto.VciFileObjectDTO;
import com.taltatro.file.pagemodel.VciFileObjectVO;
import com.taltatro.starter.web.annotation.controller.VciUnCheckRight;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.VciFileObjectServiceI;
import com.taltatro.web.service.VciFileUploadServiceI;

import java.io.IOException;

import org.apache.commons.compress.utils.Charsets;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 上传文件
 *
 */
@RestController
@RequestMapping("/vciFileUploadController")
public class VciFileUploadController {

    @Autowired
    private VciFileUploadServiceI vciFileUploadServiceI;
    @Autowired
    private VciFileObjectServiceI fileObjectService;

    /**
     * 单文件上传
     *
     * @param file 上传文件
     * @param fileObjectDTO 文件的业务对象
     */
    @PostMapping("/uploadFile")
    @VciUnCheckRight
    public BaseResult<VciFileObjectVO> uploadFile(MultipartFile file, VciFileObjectDTO fileObjectDTO) {
        // Any Throwable from the service, Errors included, is rethrown as VciBaseException with
        // the original as cause, so failures reach the framework's exception handling rather than
        // a BaseResult.
        try {
            if (file != null) {
                return vciFileUploadServiceI.uploadFile(file, fileObjectDTO);
            } else {
                // A missing file part yields a failure result with code "uploadFail" instead of an
                // exception.
                return BaseResult.fail("uploadFail", new String[]{"无上传的文件"});
            }
        } catch (Throwable e) {
            throw new VciBaseException(e.getMessage(), new String[]{}, e);
        }

    }

    /**
     * 大文件上传
     */
    @PostMapping(value = "/uploadFileForOtherService",consumes = "multipart/form-data")
    public BaseResult<VciFileObjectVO> uploadFileForOtherService(@RequestPart("file")MultipartFile multipartFile, @RequestParam("offSet") long offSet, @RequestParam("fileOid") String fileOid) {
        // The part must be named "file" in a multipart/form-data request, and offSet and fileOid
        // are required parameters.
        return vciFileUploadServiceI.uploadFileForOtherService(multipartFile, offSet, fileOid);
    }

    @PostMapping("/initUploadFileInfo")
    public BaseResult<VciFileObjectVO> initUploadFileInfo(@RequestBody VciFileObjectDTO vciFileObjectDTOList) {
        // The body is a wrapper DTO; only its inner list is passed on.
        return vciFileUploadServiceI.initUploadFileInfo(vciFileObjectDTOList.getVciFileObjectDTOList());
    }

    @PostMapping("/shareFilesFromBO")
    public BaseResult<VciFileObjectVO> shareFilesToBO(String sourceBtmName,String sourceBusinessOid,String btmName , String businessOid){
        return vciFileUploadServiceI.shareFilesToBO(sourceBtmName,sourceBusinessOid, btmName ,  businessOid);
    }

    @PostMapping("/shareFileFromFile")
    public BaseResult shareFilesToBO(String fileOids , String btmName , String businessOid){
        // Shares its Java method name with the route above but takes different parameters;
        // VciBaseUtil.str2List turns the fileOids string into the list the service expects.
        return vciFileUploadServiceI.shareFilesToBO(VciBaseUtil.str2List(fileOids), btmName ,  businessOid);
    }

    @PostMapping("/shareAnnexFilesToBO")
    public BaseResult<VciFileObjectVO> shareAnnexFilesToBO(String sourceBtmName,String sourceBusinessOid,String btmName , String businessOid){
        return vciFileUploadServiceI.shareAnnexFilesToBO(sourceBtmName,sourceBusinessOid, btmName ,  businessOid);
    }

    @DeleteMapping("/deleteFiles")
    public BaseResult deleteFiles(String oids){
        return fileObjectService.deleteFiles(VciBaseUtil.str2List(oids));
    }

    @PostMapping("/deleteFilesPost")
    public BaseResult deleteFilesPost(String oids){
       // Reuses the DELETE route's logic so clients that can only send POST get the same result.
       return deleteFiles(oids);
    }

    @PostMapping("/readUploadFile")
    @VciUnCheckRight
    public BaseResult<String> readUploadFile(MultipartFile file) {
        try {
            if (file == null) {
                return BaseResult.fail("uploadFail", new String[]{"无上传的文件"});
            }
             // Reads the whole upload into memory and decodes it as UTF-8. Bytes that are not
             // valid UTF-8 become replacement characters.
             return BaseResult.success(new String(file.getBytes(), Charsets.UTF_8));
        } catch (IOException e) {
            // An IOException from reading the bytes becomes a failure result carrying its message.
            return BaseResult.fail(LangBaseUtil.getErrorMsg(e));
        }
    }

}
