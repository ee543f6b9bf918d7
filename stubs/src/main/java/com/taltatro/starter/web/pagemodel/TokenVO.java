package com.taltatro.starter.web.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * An access token handed to the client and how long it lasts.
 */
@Getter
@Setter
public class TokenVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accessToken;

    /** lifetime as set by the callers */
    private Long expireTime;
}
