package com.taltatro.starter.web.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Writes files and data into an HTTP response as downloads.
 */
public class ControllerUtil {

    private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

    /** Sends the file at the path as a download named after the file. */
    public static void writeFileToResponse(HttpServletResponse response, String filePath) throws IOException {
        if (filePath == null || filePath.trim().isEmpty()) {
            throw new FileNotFoundException("no file given");
        }
        writeFileToResponse(response, new File(filePath), false);
    }

    /** Sends the file as a download named after the file. */
    public static void writeFileToResponse(HttpServletResponse response, File file) throws IOException {
        writeFileToResponse(response, file, false);
    }

    /**
     * Sends the file as a download named after the file.
     * @param deleteAfterWrite true to delete the (temporary) file once it has been sent
     */
    public static void writeFileToResponse(HttpServletResponse response, File file, boolean deleteAfterWrite) throws IOException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(file == null ? "no file given" : file.getPath());
        }
        setDownloadHeaders(response, file.getName(), DEFAULT_CONTENT_TYPE);
        response.setContentLengthLong(file.length());
        InputStream in = new FileInputStream(file);
        try {
            OutputStream out = response.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            in.close();
        }
        if (deleteAfterWrite) {
            file.delete();
        }
    }

    /**
     * Writes the bytes into the response.
     * @param contentType the content type; null for application/octet-stream
     */
    public static void writeDataToResponse(HttpServletResponse response, byte[] data, String contentType) throws IOException {
        response.setContentType(contentType == null ? DEFAULT_CONTENT_TYPE : contentType);
        writeBytes(response, data);
    }

    /**
     * Sends the bytes as a download with the file name.
     * @param contentType the content type; null for application/octet-stream
     */
    public static void writeDataToResponse(HttpServletResponse response, String fileName, byte[] data, String contentType) throws IOException {
        setDownloadHeaders(response, fileName, contentType == null ? DEFAULT_CONTENT_TYPE : contentType);
        writeBytes(response, data);
    }

    /** Decodes URL-encoded UTF-8 text; null stays null. */
    public static String urlDecode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    private static void writeBytes(HttpServletResponse response, byte[] data) throws IOException {
        byte[] bytes = data == null ? new byte[0] : data;
        response.setContentLength(bytes.length);
        OutputStream out = response.getOutputStream();
        out.write(bytes);
        out.flush();
    }

    private static void setDownloadHeaders(HttpServletResponse response, String fileName, String contentType) throws UnsupportedEncodingException {
        String name = fileName == null ? "download" : fileName;
        String encoded = URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        response.setContentType(contentType);
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded);
    }
}
