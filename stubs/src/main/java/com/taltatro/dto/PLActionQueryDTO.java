package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. Conditions of an action query; each field filters the platform column of the same name.
 */
@Getter
@Setter
public class PLActionQueryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String plcode;
    private String plname;
    private String plbsurl;
    private String plcsclass;
    private String pltypetype;
    private String pldesc;
    private String plactioncls;
}
