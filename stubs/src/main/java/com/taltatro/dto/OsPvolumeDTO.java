package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. A file volume of the platform.
 */
@Getter
@Setter
public class OsPvolumeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String host;
    private String service;
    private boolean isvalid;
    private short type;
    private String path;
}
