/*
 * Serves VciFile files by OID. A GET entry and a POST entry both stream the file whose path the
 * service resolves. A chunked read returns bytes from an offset, and a delete removes the files
 * named in an OID string split by VciBaseUtil.str2List. Every result other than a streamed file
 * comes back unchanged from VciFileDownloadServiceI.
 */
package com.taltatro.web.controller;

import com.taltatro.starter.web.pagemodel.BaseResult;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.LangBaseUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.VciFileDownloadServiceI;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * VciFile文件的下载入口
 */
@RestController
@RequestMapping("/vciFileDownloadController")
public class VciFileDownloadController {

    @Autowired
    private VciFileDownloadServiceI vciFileDownloadServiceI;


    /**
     * 通过文件的OID下载对应的文件
     *
     * @param fileOid
     * @param response
     */
    @GetMapping("/downloadByFileOid")
    public void downloadByFileOid(String fileOid, String downloadUUID, HttpServletResponse response) {
        // The path is resolved outside the try, so service exceptions propagate; only an
        // IOException from writing the file is handled.
        String filePath = vciFileDownloadServiceI.downloadFileByOid(fileOid);
        try {
            ControllerUtil.writeFileToResponse(response, filePath);
        } catch (IOException e) {
            // On an IOException the error text becomes the response body, empty when blank; this
            // overload gets no file name, unlike the error_ fallback in the user controller.
            String msg = LangBaseUtil.getErrorMsg(e);
            try {
                ControllerUtil.writeDataToResponse(
                        response,
                        StringUtils.isNotBlank(msg) ? msg.getBytes() : new byte[0],
                        null
                );
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
    }

    /**
     * 通过文件的OID下载对应的文件
     *
     * @param fileOid
     * @param response
     */
    @PostMapping("/downloadByFileOidPost")
    public void downloadByFileOidPost(String fileOid, String downloadUUID, HttpServletResponse response) {
        // Gives clients that send the OID in a POST the same streaming and error handling.
        downloadByFileOid(fileOid, downloadUUID, response);
    }

    /**
     * 通过文件的OID分块下载对应的文件 这里是读取文件
     *
     * @param fileOid
     * @param offSet
     * @return
     */
    @PostMapping("/sectionDownloadByFileOid")
    public BaseResult sectionDownloadByFileOid(String fileOid, long offSet) {
        // offSet is where the read starts; the bytes and status come back exactly as the service
        // builds them.
        BaseResult<byte[]> baseResult = vciFileDownloadServiceI.sectionDownloadByFileOid(fileOid, offSet);
        return baseResult;
    }

    /**
     * 通过文件的Oid主键删除文件
     *
     * @param fileOids 文件的oid
     * @return 操作结果信息
     */
    @DeleteMapping("/deleteFile")
    public BaseResult deleteFile(String fileOids) {
        // fileOids is split into a list before the service call, and the service result is
        // returned as it is.
        List<String> fileOidCollection = VciBaseUtil.str2List(fileOids);
        BaseResult baseResult = vciFileDownloadServiceI.deleteFile(fileOidCollection);
        return baseResult;
    }

}
