/*
 * Handles write-side file endpoints: it uploads whole files or chunks at an offset, pre-creates
 * file records, shares files between business objects, deletes files, and reads an uploaded file
 * back as text. Uploading and sharing go to the upload service, while deletion goes to the file
 * object service. The controller only adapts request parameters and wraps errors; the services do
 * the storage work.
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
import org.springframework.http.MediaType;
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
     * 文件上传
     *
     * @param file
     * @param fileObjectDTO
     */
    @PostMapping("/uploadFile")
    public BaseResult<VciFileObjectVO> uploadFile(MultipartFile file, VciFileObjectDTO fileObjectDTO) {
        try {
            // A missing multipart part returns a failure result with the uploadFail key instead of
            // throwing.
            if (file == null) {
                return BaseResult.fail("uploadFail", new String[]{"无上传的文件"});
            }
            return vciFileUploadServiceI.uploadFile(file, fileObjectDTO);
        } catch (Throwable e) {
            // Any Throwable from the service, errors included, is rethrown as a VciBaseException
            // that keeps the original message and cause.
            throw new VciBaseException(e.getMessage(), new String[0], e);
        }
    }


    /**
     * 按偏移量上传文件内容
     *
     * @param multipartFile
     * */

    @PostMapping(value = "/uploadFileForOtherService", consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    public BaseResult<VciFileObjectVO> uploadFileForOtherService(@RequestPart(value = "file") MultipartFile multipartFile,
                                                                 @RequestParam("offSet") long offSet,@RequestParam("fileOid") String fileOid) {
        // The chunk, its byte offset and the target file oid are all required. The offset is a
        // long, so positions past the int range fit.
        return vciFileUploadServiceI.uploadFileForOtherService(multipartFile, offSet,fileOid);
    }



    /**
     * 根据业务信息   提前创建文件信息
     *
     * @param vciFileObjectDTOList
     * @return
     */
    @PostMapping("/initUploadFileInfo")
    public BaseResult<VciFileObjectVO> initUploadFileInfo(@RequestBody VciFileObjectDTO vciFileObjectDTOList) {
        // The body is a single DTO used only as a wrapper; its nested list holds the file records
        // to create.
        return vciFileUploadServiceI.initUploadFileInfo(vciFileObjectDTOList.getVciFileObjectDTOList());
    }


    /**
     * 根据sourceOid 转移与存储文件
     *
     * @param sourceBtmName     源业务对象的类型
     * @param sourceBusinessOid
     * @param btmName           当前业务对象的类型
     * @param businessOid
     * @return
     */
    @PostMapping("/shareFilesFromBO")
    public BaseResult<VciFileObjectVO> shareFilesToBO(String sourceBtmName, String sourceBusinessOid, String btmName, String businessOid) {
        // Both the source and the target business object are named by type and oid, and the
        // service decides how the files are shared.
        return vciFileUploadServiceI.shareFilesToBO(sourceBtmName, sourceBusinessOid, btmName, businessOid);
    }

    /**
     * 通过文件的OID来进行文件分享
     *
     * @param fileOids
     * @param btmName
     * @param businessOid
     * @return
     */
    @PostMapping("/shareFileFromFile")
    public BaseResult shareFilesToBO(String fileOids, String btmName, String businessOid) {
        // This overload of shareFilesToBO is reached through its own path. Here the source files
        // are given directly as file oids in one string, which is turned into a list.
        return vciFileUploadServiceI.shareFilesToBO(VciBaseUtil.str2List(fileOids), btmName, businessOid);
    }


    /**
     * 分享附件，可以把业务类型的所有附件分享到指定的业务对象上
     *
     * @return
     */
    @PostMapping("/shareAnnexFilesToBO")
    public BaseResult<VciFileObjectVO> shareAnnexFilesToBO(String sourceBtmName, String sourceBusinessOid, String btmName, String businessOid) {
        // The source and target are named by type and oid, and the service performs the sharing of
        // attachments.
        return vciFileUploadServiceI.shareAnnexFilesToBO(sourceBtmName, sourceBusinessOid, btmName, businessOid);
    }


    @DeleteMapping("/deleteFiles")
    public BaseResult deleteFiles(String oids) {
        // The deletion result, success or failure, is whatever the file object service reports.
        return fileObjectService.deleteFiles(VciBaseUtil.str2List(oids));
    }


    @PostMapping("/readUploadFile")
    @VciUnCheckRight
    public BaseResult<String> readUploadFile(MultipartFile file) {
        try {
            if (file == null) {
                return BaseResult.fail("uploadFail", new String[]{"无上传的文件"});
            }
            // The whole file is read into memory and decoded as UTF-8. Bytes that are not valid
            // UTF-8 become replacement characters in the returned text.
            return BaseResult.success(new String(file.getBytes(), Charsets.UTF_8));
        } catch (IOException e) {
            // Read failures become a failure result carrying the error message, not an exception.
            return BaseResult.fail(LangBaseUtil.getErrorMsg(e));
        }
    }

}
