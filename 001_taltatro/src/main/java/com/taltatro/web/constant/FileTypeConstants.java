package com.taltatro.web.constant;

/**
 * Fields are public static but not final, so an assignment anywhere changes them for every caller.
 */
public class FileTypeConstants {

    /**
     * 查询文件数据的字段
     */
    public static String SELECT_FILEPATH = "filepath";
    /**
     * 查询文件数据的字段
     */
    public static String SELECT_FILETYPE = "filetype";

    /**
     * 查询文件数据的字段
     */
    public static String SELECT_REVISIONLIMIT = "revisionlimit";

    /**
     * 外联文档当前组件
     */
    public static String SELECT_DOCUMENT_ID = "documentoid";
    /**
     * 文件内容
     */
    public static String FILE_DATA_TABLE = "fileobject";

    /**
     * 文件卷和文件的分隔符
     */
    public static String VOLUMENAME_SEP_FILEPATH = ":";

}
