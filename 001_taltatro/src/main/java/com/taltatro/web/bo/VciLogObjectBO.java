package com.taltatro.web.bo;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * One operation log entry: who did what, from where, in which module and through which
 * controller method.
 */
@Getter
@Setter
public class VciLogObjectBO implements Serializable {
    private static final long serialVersionUID = -1903846102213950278L;

    private String oid;
    private String userOid;
    private String userId;
    private String userName;
    private String ip;
    /** Module the operation belongs to. */
    private String modelName;
    private String description;
    /** Controller class and method that handled the request. */
    private String controller;
    private String method;
    /** When set, the controller and method are added to the description. */
    private boolean debug;
}
