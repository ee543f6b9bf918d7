package com.taltatro.web.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Binds properties under the "file-preview" prefix. For example, file-preview.preview-service-url
 * sets previewServiceUrl through Spring Boot relaxed binding.
 */
@Configuration
@ConfigurationProperties(prefix = "file-preview")
public class WebFilePreviewAutoConfig {
    /**
     * 预览服务url
     */
    private String previewServiceUrl;

    /**
     * 预览服务的key
     */
    private String previewSystemKey;
    /**
     * Defaults to 5 when the property is absent. A configured value replaces it.
     */
    private Long invalidTime = 5L;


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

    public Long getInvalidTime() {
        return invalidTime;
    }

    /**
     * Passing null clears the default, and getInvalidTime then returns null.
     */
    public void setInvalidTime(Long invalidTime) {
        this.invalidTime = invalidTime;
    }

    @Override
    public String toString() {
        return "WebFilePreviewAutoConfig{" +
                "previewServiceUrl='" + previewServiceUrl + '\'' +
                ", previewSystemKey='" + previewSystemKey + '\'' +
                ", invalidTime=" + invalidTime +
                '}';
    }
}
