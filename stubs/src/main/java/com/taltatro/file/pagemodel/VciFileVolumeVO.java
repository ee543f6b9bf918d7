package com.taltatro.file.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's file-service page-model class of this name (not available); written
 * from its callers here. A file volume as shown on the page: where its files are kept and how they
 * are reached, with the display texts of the enum values.
 */
@Getter
@Setter
public class VciFileVolumeVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String id;
    private String name;
    private String description;
    /** Folder that holds the volume's files. */
    private String volumePath;
    private String serviceOsType;
    private String serviceOsTypeText;
    /** "local" or "corba", see VciFileTransProtocolEnum. */
    private String transProtocol;
    private String transProtocolText;
    private String serviceUrl;
    private String transUser;
    private String transUserPwd;
    private String maxVolume;
    private String currentVolume;
    private String lastSyncTimeLong;
}
