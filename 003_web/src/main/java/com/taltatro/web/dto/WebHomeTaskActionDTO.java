package com.taltatro.web.dto;

import com.taltatro.starter.web.annotation.VciBtmType;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;

/**
 * A home page task action sent by the page: id is the function it belongs to, countUrl the
 * address that returns its count. It names the tiles' business type, which the time-stamp check
 * (WebBoServiceI.checkTs) of a delete reads from it.
 */
@VciBtmType(name = "webhometaskaction")
@Getter
@Setter
public class WebHomeTaskActionDTO implements Serializable {
    private static final long serialVersionUID = 5044983370264123881L;

    private String oid;
    private String id;
    private String name;
    private String countUrl;
    private Date ts;
}
