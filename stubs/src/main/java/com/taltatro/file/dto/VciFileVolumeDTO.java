package com.taltatro.file.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's file-service data-transfer class of this name (not available); written
 * from its callers here. A file volume as entered on the page; the fields match the volume data
 * object they are copied into.
 */
@Getter
@Setter
public class VciFileVolumeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String id;
    private String name;
    private String description;
    private String volumePath;
    private String serviceOsType;
    private String transProtocol;
    private String serviceUrl;
    private String transUser;
    private String transUserPwd;
    private String maxVolume;
}
