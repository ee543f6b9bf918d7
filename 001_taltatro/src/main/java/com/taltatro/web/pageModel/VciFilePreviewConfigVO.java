/*
 * Carries the settings for a file preview as a serializable bean: the fileOids string, a system
 * key, a preview key, an invalidTime value and the preview system's address. It holds no logic.
 * Each getter returns the stored field and each setter overwrites it, so any check on the expiry
 * or the key is left to the caller.
 */
package com.taltatro.web.pageModel;

import java.io.Serializable;

/**
 * <p/>
 * description : 文件预览相关的配置信息
 *
 * </p>
 */
public class VciFilePreviewConfigVO implements Serializable {
    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 4364575881794580548L;
    /**
     * 文件oid
     */
    private String fileOids;
    /**
     * 系统标识
     */
    private String systemKey;
    /**
     * 预览文件可用的key值
     */
    private String previewKey;
    /**
     * 过期时间
     */
    private Long invalidTime;

    /**
     * Base address of the preview service, stored as a plain string with no format check.
     */
    private String previewSystemUrl;

    public String getFileOids() {
        return fileOids;
    }

    public void setFileOids(String fileOids) {
        this.fileOids = fileOids;
    }

    public String getSystemKey() {
        return systemKey;
    }

    public void setSystemKey(String systemKey) {
        this.systemKey = systemKey;
    }

    public String getPreviewKey() {
        return previewKey;
    }

    public void setPreviewKey(String previewKey) {
        this.previewKey = previewKey;
    }

    public Long getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(Long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public String getPreviewSystemUrl() {
        return previewSystemUrl;
    }

    public void setPreviewSystemUrl(String previewSystemUrl) {
        this.previewSystemUrl = previewSystemUrl;
    }

    @Override
    public String toString() {
        return "VciFilePreviewConfigVO{" +
                "fileOids='" + fileOids + '\'' +
                ", systemKey='" + systemKey + '\'' +
                ", previewKey='" + previewKey + '\'' +
                ", invalidTime=" + invalidTime +
                ", previewSystemUrl='" + previewSystemUrl + '\'' +
                '}';
    }
}
