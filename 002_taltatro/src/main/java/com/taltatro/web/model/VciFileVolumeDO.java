/*
 * Carries the data of a file volume: its path, host, machine type, transfer protocol and
 * credentials, capacity figures and a sync time, all held as strings with plain getters and
 * setters. Fields marked @Column are bound to the named pl-prefixed columns, and the others carry
 * @Transient. serviceOsType is paired with serviceOsTypeText through VciUseEnum. Every field
 * starts null except transProtocol, and toString masks the transfer password.
 */
package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.Transient;
import com.taltatro.starter.web.annotation.VciUseEnum;

import java.io.Serializable;

@Transient
public class VciFileVolumeDO implements Serializable {

    /**
     * Kept fixed so that serialized instances stay readable after recompiling, as long as the
     * fields remain compatible.
     */
    private static final long serialVersionUID = -6603607708274363544L;

    @Column(name = "ploid")
    private String oid;

    /**
     * The id property is stored in the plname column, limited to 50 characters and not nullable.
     */
    @Column(name = "plname", length = 50, nullable = false)
    private String id;

    /**
     * name is stored in the plservice column, with a 200-character limit, and is not nullable.
     */
    @Column(name = "plservice", length = 200, nullable = false)
    private String name;

    @Transient
    private String description;

    /**
     * Limited to 2000 characters and not nullable.
     */
    @Column(name = "plpathname", length = 2000, nullable = false)
    private String volumePath;

    /**
     * The stored code belongs to the fileServiceOsType enum, and the annotation names
     * serviceOsTypeText as the field that receives its display text.
     */
    @VciUseEnum(value = "fileServiceOsType", showTextField = "serviceOsTypeText")
    @Column(name = "plmachinetype")
    private String serviceOsType;

    @Transient
    private String serviceOsTypeText;

    /**
     * Every new instance starts with corba here, and this field has no column.
     */
    @Transient
    private String transProtocol="corba";

    @Transient
    private String transProtocolText;

    /**
     * serviceUrl is read from and written to the plhost column.
     */
    @Column(name = "plhost")
    private String serviceUrl;

    @Transient
    private String transUser;

    /**
     * Transient like the other transfer settings, and toString never prints its value.
     */
    @Transient
    private String transUserPwd;

    @Transient
    private String maxVolume;

    @Transient
    private String currentVolume;

    @Transient
    private String lastSyncTimeLong;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVolumePath() {
        return volumePath;
    }

    public void setVolumePath(String volumePath) {
        this.volumePath = volumePath;
    }

    public String getServiceOsType() {
        return serviceOsType;
    }

    public void setServiceOsType(String serviceOsType) {
        this.serviceOsType = serviceOsType;
    }

    public String getServiceOsTypeText() {
        return serviceOsTypeText;
    }

    public void setServiceOsTypeText(String serviceOsTypeText) {
        this.serviceOsTypeText = serviceOsTypeText;
    }

    public String getTransProtocol() {
        return transProtocol;
    }

    public void setTransProtocol(String transProtocol) {
        this.transProtocol = transProtocol;
    }

    public String getTransProtocolText() {
        return transProtocolText;
    }

    public void setTransProtocolText(String transProtocolText) {
        this.transProtocolText = transProtocolText;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getTransUser() {
        return transUser;
    }

    public void setTransUser(String transUser) {
        this.transUser = transUser;
    }

    public String getTransUserPwd() {
        return transUserPwd;
    }

    public void setTransUserPwd(String transUserPwd) {
        this.transUserPwd = transUserPwd;
    }

    public String getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(String maxVolume) {
        this.maxVolume = maxVolume;
    }

    public String getCurrentVolume() {
        return currentVolume;
    }

    public void setCurrentVolume(String currentVolume) {
        this.currentVolume = currentVolume;
    }

    public String getLastSyncTimeLong() {
        return lastSyncTimeLong;
    }

    public void setLastSyncTimeLong(String lastSyncTimeLong) {
        this.lastSyncTimeLong = lastSyncTimeLong;
    }

    @Override
    public String toString() {
        // A null password prints as null and any other value, even an empty one, prints as six
        // asterisks, so neither its length nor its content appears in logs.
        return "VciFileVolumeDO{" +
                "oid='" + oid + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", volumePath='" + volumePath + '\'' +
                ", serviceOsType='" + serviceOsType + '\'' +
                ", serviceOsTypeText='" + serviceOsTypeText + '\'' +
                ", transProtocol='" + transProtocol + '\'' +
                ", transProtocolText='" + transProtocolText + '\'' +
                ", serviceUrl='" + serviceUrl + '\'' +
                ", transUser='" + transUser + '\'' +
                ", transUserPwd='" + (transUserPwd == null ? null : "******") + '\'' +
                ", maxVolume='" + maxVolume + '\'' +
                ", currentVolume='" + currentVolume + '\'' +
                ", lastSyncTimeLong='" + lastSyncTimeLong + '\'' +
                '}';
    }
}
