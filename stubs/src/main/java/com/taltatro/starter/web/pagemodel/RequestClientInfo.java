package com.taltatro.starter.web.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * What a login request tells about the client: address, browser, system, machine, language, single sign-on.
 */
@Getter
@Setter
public class RequestClientInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ipaddress;

    private String browserversion;

    private String osversion;

    private String machine;

    private String osUser;

    private String country;

    private String language;

    /** whether the login came through single sign-on */
    private boolean sso;

    /** the single sign-on system's name */
    private String ssoSystemName;
}
