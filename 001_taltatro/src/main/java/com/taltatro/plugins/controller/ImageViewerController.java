/*
 * Streams an image to the HTTP response. The image is fetched through the download service, either
 * by file object oid or by a given path, and the local file path that comes back is written to the
 * response.
 */
package com.taltatro.plugins.controller;

import com.taltatro.starter.web.exception.VciBaseException;
import com.taltatro.starter.web.util.ControllerUtil;
import com.taltatro.starter.web.util.VciBaseUtil;
import com.taltatro.web.query.FileImageViewerQuery;
import com.taltatro.web.service.VciFileDownloadServiceI;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/imageViewerController")
public class ImageViewerController {

    @Autowired
    private VciFileDownloadServiceI vciFileDownloadServiceI;

    @GetMapping("/downloadImage")
    public void downloadImage(HttpServletResponse response, FileImageViewerQuery imageViewerQuery) {
        VciBaseUtil.alertNotNull(imageViewerQuery, "图片浏览类型");
        String filePath = null;
        // Only the type "fileObject", in any letter case, uses the oid; any other value, including
        // null, falls through to the path branch.
        if ("fileObject".equalsIgnoreCase(imageViewerQuery.getImageType())) {
            filePath = vciFileDownloadServiceI.downloadFileByOid(imageViewerQuery.getFileOid());
        } else {
            filePath = vciFileDownloadServiceI.downloadFileByPath(imageViewerQuery.getFilePath());
        }
        try {
            ControllerUtil.writeFileToResponse(response, filePath);
        } catch (IOException e) {
            // The checked IOException is wrapped in an unchecked VciBaseException with no message
            // arguments, so the handler method needs no throws clause.
            throw new VciBaseException(e.getMessage(), new String[0], e);
        }
    }

}
