/*
 * Keeps a record of file-download errors for the whole process, grouped by client path and then by
 * file oid, in one static map. Every access goes through a single lock. Callers record errors per
 * file, can check for or read them, and finally call getDownloadErrorInfo, which turns the record
 * into an exception and clears it.
 */
package com.taltatro.web.other;

import com.taltatro.corba.common.PLException;

import java.util.HashMap;
import java.util.Map;

public class VciFileDownloadInfo {
    /**
     * Lock for add, remove, get and containsKey on downloadFileInfo.
     */
    static final Object syncObject = new Object();
    //结构为： clientPath--> <fileOid, ErrorInfo>
    private static Map<String, Map<String, String>> downloadFileInfo = new HashMap<String, Map<String, String>>();

    // 记录下载错误的文件
    public static void addDownloadFileInfo(String clientPath, String fileOid, String errorInfo) {
        // An existing inner map is reused, so errors for several files under one path add up.
        // Adding the same fileOid again overwrites its message.
        synchronized (syncObject) {
            Map<String, String> errorMap = new HashMap<String, String>();
            if (downloadFileInfo.containsKey(clientPath)) {
                errorMap = downloadFileInfo.get(clientPath);
            }
            errorMap.put(fileOid, errorInfo);
            downloadFileInfo.put(clientPath, errorMap);
        }
    }

    // 删除下载错误信息
    public static void removeDownloadFileInfo(String clientPath) {
        synchronized (syncObject) {
            downloadFileInfo.remove(clientPath);
        }
    }

    // 获取下载错误信息
    public static Map<String, String> getDownloadFileInfo(String clientPath) {
        synchronized (syncObject) {
            Map<String, String> errorMap = downloadFileInfo.get(clientPath);
            // The caller gets a copy, so it can iterate without holding the lock. It gets null for
            // an unknown path.
            return errorMap == null ? null : new HashMap<String, String>(errorMap);
        }
    }

    // 判断是否有下载错误信息
    public static boolean isHasErrorInfo(String clientPath) {
        synchronized (syncObject) {
            return downloadFileInfo.containsKey(clientPath);
        }
    }

    /**
     * This method reads the record, removes it, then always throws, so it never returns normally.
     */
    public static void getDownloadErrorInfo(String clientPath) throws PLException {
        Map<String, String> errorMap = getDownloadFileInfo(clientPath);
        String errorMsg = "";

        String[] errorArray = errorMap.values().toArray(new String[0]);

        VciFileDownloadInfo.removeDownloadFileInfo(clientPath);
        // The message is one error text plus the total count. For example, three errors give
        // "first text；另有3个文件也出现了错误". Which text comes first follows HashMap order.
        errorMsg = errorArray[0] + (errorArray.length > 1 ? "；另有" + errorArray.length + "个文件也出现了错误" : "");
        throw new PLException(errorMsg, errorArray);
    }
}
