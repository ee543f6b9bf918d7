/*
 * Holds four string parameters for an image-viewing request: btmType, imageType, fileOid and
 * filePath. None has a default, so any the caller leaves unset stays null and shows as the text
 * null in toString.
 */
package com.taltatro.web.query;

import java.io.Serializable;

public class FileImageViewerQuery implements Serializable {
    /**
     * Fixed serialization version; keep it unchanged so stored or transmitted instances still
     * deserialize.
     */
    private static final long serialVersionUID = 876530566276018545L;
    private String btmType;
    private String imageType;
    private String fileOid;
    private String filePath;

    public String getBtmType() {
        return btmType;
    }

    public void setBtmType(String btmType) {
        this.btmType = btmType;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getFileOid() {
        return fileOid;
    }

    public void setFileOid(String fileOid) {
        this.fileOid = fileOid;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "FileImageViewerQuery{" +
                "btmType='" + btmType + '\'' +
                ", imageType='" + imageType + '\'' +
                ", fileOid='" + fileOid + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
