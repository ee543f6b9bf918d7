/*
 * Streams an image to the HTTP response after fetching it to a local file. The query's image type
 * picks the source: the value fileObject, compared without case, downloads by file oid, and any
 * other value, including null, downloads by file path. The local path is then written to the
 * response, and an IOException there is rethrown as a VciBaseException.
 */
package com.taltatro.web.controller;

import com.taltatro.query.FileImageViewerQuery;
import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.service.VciFileDownloadServiceI;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>描述: 图片浏览接口</p>
 */
@RestController
@RequestMapping(value = "/imageViewerController")
public class ImageViewerController {

    @Autowired
    private VciFileDownloadServiceI vciFileDownloadServiceI;

    /**
     * <p>方法说明: 图片浏览</p>
     *
     * @param response   http服务响应
     * @param imageViewerQuery 图片查询条件
     */
    @GetMapping(value = "/downloadImage")
    public void downloadImage(HttpServletResponse response, FileImageViewerQuery imageViewerQuery) {
        // Only the query object itself is checked here; its oid or path may still be empty.
        VciBaseUtil.alertNotNull(imageViewerQuery, "图片浏览类型");
        // 根据不同的条件类型调用不同的文件下载方法，返回本地文件路径
        String filePath = null;
        // 通过对象下载
        if ("fileObject".equalsIgnoreCase(imageViewerQuery.getImageType())) {
            filePath = this.vciFileDownloadServiceI.downloadFileByOid(imageViewerQuery.getFileOid());
        } else {
            // 通过路径下载
            filePath = this.vciFileDownloadServiceI.downloadFileByPath(imageViewerQuery.getFilePath());
        }
        try {
            // The file is written from the local path the service returned, whichever download
            // branch ran.
            ControllerUtil.writeFileToResponse(response, filePath);
        } catch (IOException e) {
            throw new VciBaseException(e.getMessage(), new String[]{}, e);
        }
    }
}
