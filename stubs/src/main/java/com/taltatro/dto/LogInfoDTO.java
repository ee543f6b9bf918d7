package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. One platform log entry as shown in the log list.
 */
@Getter
@Setter
public class LogInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String puid;
    private String username;
    private String truename;
    private String userIp;
    private String moduleName;
    private String content;
    private String type;
    private String date;
    private String result;
    private String entityDesc;
    private String property;
    private String previousVal;
    private String newVal;
    private int logType;
}
