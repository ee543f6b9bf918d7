/*
 * Spring-bound settings under the file-preview prefix: an on/off switch, the preview service
 * address, the key of the system the preview service belongs to, and an expiry time. Spring fills
 * the fields through the setters at startup, and other beans read them through the getters.
 * toString lists every field for logging.
 */
package com.taltatro.web.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * 描述 预览配置
 *
 */
@Configuration
@ConfigurationProperties(prefix = "file-preview")
public class WebFilePreviewAutoConfig {

    /**
     * 是否启动预览
     */
    private boolean enabled;

    /**
     * 预览服务地址
     */
    private String previewServiceUrl;

    /**
     * 预览服务的所属系统
     */
    private String previewSystemKey;

    /**
     *  失效时间
     */
    private Long invalidTime = 5L;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPreviewServiceUrl() {
        return previewServiceUrl;
    }

    public void setPreviewServiceUrl(String previewServiceUrl) {
        this.previewServiceUrl = previewServiceUrl;
    }

    public String getPreviewSystemKey() {
        return previewSystemKey;
    }

    public void setPreviewSystemKey(String previewSystemKey) {
        this.previewSystemKey = previewSystemKey;
    }

    /**
     * Defaults to 5 when the property is absent; no unit is fixed by the code here.
     */
    public Long getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(Long invalidTime) {
        this.invalidTime = invalidTime;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("WebFilePreviewAutoConfig{");
        sb.append("enabled=").append(enabled);
        sb.append(", previewServiceUrl='").append(previewServiceUrl).append('\'');
        sb.append(", previewSystemKey='").append(previewSystemKey).append('\'');
        sb.append(", invalidTime=").append(invalidTime);
        sb.append('}');
        return sb.toString();
    }
}
