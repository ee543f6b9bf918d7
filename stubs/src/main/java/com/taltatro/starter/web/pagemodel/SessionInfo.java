package com.taltatro.starter.web.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * The logged-in user's session: who the user is, department, duty, roles, rights, secret grade, token
 * and the client the user logged in from.
 */
@Getter
@Setter
public class SessionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the token the session is found by */
    private String token;

    /** user account (id) */
    private String userId;

    /** user primary key */
    private String userOid;

    /** user display name */
    private String userName;

    /** user type code and its text */
    private String usertype;

    private String usertypeText;

    /** user secret grade (a number as text) and its text */
    private String userSecret;

    private String userSecretText;

    private String sex;

    private String sexText;

    private String email;

    private String phoneNo;

    private String rtxNo;

    /** instant-message number */
    private String imId;

    private String portalId;

    private String personOid;

    private String personName;

    private String deptOid;

    private String deptNum;

    /** department name(s), comma-joined */
    private String deptName;

    private String dutyOid;

    private String dutyName;

    /** role oid to role name */
    private Map<String, String> rolesName;

    /** oids of the functions the user may use */
    private List<String> functionOids;

    /** extra attributes handed to the platform */
    private Map<String, String> globalAttributeMap = new HashMap<String, String>();

    /** language code */
    private String language;

    /** last login time, milliseconds */
    private long lastLoginTime;

    /** client address, browser, operating system, machine and OS user */
    private String ip;

    private String browser;

    private String os;

    private String machine;

    private String osUser;

    /** logged in through single sign-on, and from which system */
    private boolean sso;

    private String ssoServiceName;

    public String getIMId() {
        return imId;
    }

    public void setIMId(String imId) {
        this.imId = imId;
    }
}
