package com.taltatro.web.bo;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * What is known about the business type or link type whose attributes are being scanned: its class
 * and name, and whether it is a link type, versioned, secret-controlled or life-cycle-controlled.
 */
@Getter
@Setter
public class BtmOrLinkProcessAttributeInfo implements Serializable {
    private static final long serialVersionUID = -6629130453914305417L;

    /** Full name of the scanned class. */
    private String id;
    private String name;
    private boolean linkType;
    private boolean revision;
    private boolean secret;
    private boolean lifeCycle;
}
