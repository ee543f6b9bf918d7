package com.taltatro.web.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * What a client sends to log in.
 */
@Getter
@Setter
public class LoginUserDTO implements Serializable {
    private static final long serialVersionUID = -6371420857239812706L;

    /** Account name. */
    private String userId;
    private String password;
    /** Language of the session, e.g. zh-CN. */
    private String langCode;
    /** Log in even when the account already has a session elsewhere. */
    private boolean forceLogin;
}
