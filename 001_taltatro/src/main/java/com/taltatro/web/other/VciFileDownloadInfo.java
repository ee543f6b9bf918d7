package com.taltatro.web.other;

import com.taltatro.corba.common.VCIError;

import java.util.HashMap;
import java.util.Map;

/**
 * 
* @ClassName: VciFileDownloadInfo 
* @Description: 处理文件下载的情况
*/
public class VciFileDownloadInfo {

    /**
     * Lock guarding the shared static HashMap, so concurrent downloads can add and remove error
     * entries.
     */
    static final Object syncObject = new Object();

    /**
    * 记录文件下载的错误信息
    * Map<String, Map<String, String>> downloadFileInfo<br/>
    * Map的key为文件下载的硬盘路径,<br/>
    * Map的value也是一个key,value形式的信息<br/>
    * 这个信息的key为文件在服务器里面的位置（比如附件的oid，知识文档的oid等）<br/>
    * 这个信息的value为错误原因<br/>
    * 为什么要有一个key?<br/>
    * 因为一个硬盘路径可能会下载多个文件<br/>
    * 怎样使用，在下载过程中把错误信息放进去，在下载完成后调用getDownloadErrorInfo提取，展示错误信息<br/>
    * 要注意的是，一旦提取就要提取完毕，把这个值删除，下次就是空的了
    */
    private static Map<String, Map<String, String>> downloadFileInfo = new HashMap<String, Map<String, String>>();

    /** 
     * @Title: addDownloadFileInfo 
     * @Description: 添加错误信息
     * @param clientPath
     *            硬盘路径
     * @param fileOid
     *            文件的oid
     * @param errorInfo
     *            错误信息
     */
    public static void addDownloadFileInfo(String clientPath, String fileOid, String errorInfo) {
        synchronized (syncObject) {

            // Errors for one clientPath accumulate in a single inner map. A repeated fileOid
            // overwrites its earlier reason.
            Map<String, String> errorMap = new HashMap<String, String>();
            if (downloadFileInfo.containsKey(clientPath)) {
                errorMap = downloadFileInfo.get(clientPath);
            }

            errorMap.put(fileOid, errorInfo);
            downloadFileInfo.put(clientPath, errorMap);
        }

    }

    /** 
     * @Title: removeDownloadFileInfo 
     * @Description: 删除错误信息
     * @param clientPath
     *            硬盘路径
     */
    public static void removeDownloadFileInfo(String clientPath) {
        synchronized (syncObject) {
            downloadFileInfo.remove(clientPath);
        }

    }

    /** 
     * @Title: getDownloadFileInfo 
     * @Description: 获取错误信息
     * @param clientPath
     *            硬盘路径
     * @return Map<String,String> key为文件在服务器端的位置；value为错误原因
     */
    public static Map<String, String> getDownloadFileInfo(String clientPath) {
        synchronized (syncObject) {
            Map<String, String> errorMap = downloadFileInfo.get(clientPath);
            return errorMap == null ? null : new HashMap<String, String>(errorMap);
        }

    }

    /** 
     * @Title: isHasErrorInfo 
     * @Description: 是否有错误信息
     * @param clientPath
     * @return boolean true 有错误信息
     */
    public static boolean isHasErrorInfo(String clientPath) {
        boolean containsKey = false;
        synchronized (syncObject) {
            containsKey = downloadFileInfo.containsKey(clientPath);
        }

        return containsKey;
    }

    /** 
     * @Title: getDownloadErrorInfo 
     * @Description: 在处理完毕文件下载任务之后调用此
     * @param clientPath
     * @throws VCIError 当有错误的是时候，抛出错误信息，没有错误不抛
     */
    public static void getDownloadErrorInfo(String clientPath) throws VCIError {

        // Reading the errors and then removing them makes this a one-shot call. A second call for
        // the same path finds nothing and returns without throwing.
        Map<String, String> errorMap = getDownloadFileInfo(clientPath);
        // With no entry or an empty map, nothing is thrown and nothing is removed.
        if (errorMap == null || errorMap.isEmpty()) {
            return;
        }
        String errorMsg = "";

        // The reasons are copied into an array before the entry is removed, so the message can
        // still be built afterwards.
        String[] errorArray = errorMap.values().toArray(new String[0]);

        //提取完和这个就清空这个缓存信息
        VciFileDownloadInfo.removeDownloadFileInfo(clientPath);
        // Only the first reason is shown in full. Example: three errors give the first reason
        // followed by "；另有3个文件也出现了错误", since the count is the full array length including the
        // first.
        errorMsg = errorArray[0] + (errorArray.length > 1 ? "；另有" + errorArray.length + "个文件也出现了错误" : "");
        throw new VCIError(errorMsg, errorArray);

    }

}
