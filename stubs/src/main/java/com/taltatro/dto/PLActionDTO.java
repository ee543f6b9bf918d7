package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. A UI action as sent by the page; the fields carry the platform's action columns.
 */
@Getter
@Setter
public class PLActionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String plOId;
    private String plCode;
    private String plName;
    /** Client (C/S) class of the action. */
    private String plCSClass;
    /** Browser (B/S) address of the action. */
    private String plBSUrl;
    private String plTypeType;
    private String plDesc;
    /** Key of the action class the action is filed under. */
    private String plActionCls;
    private String plCreateUser;
}
