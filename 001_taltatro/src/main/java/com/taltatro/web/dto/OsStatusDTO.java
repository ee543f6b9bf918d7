package com.taltatro.web.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;

/**
 * Status (life-cycle state) sent by the page or collected from annotated classes. id is the
 * English name, name the label shown to users.
 */
@Getter
@Setter
public class OsStatusDTO implements Serializable {
    private static final long serialVersionUID = 3861023475520348112L;

    private String oid;
    private String id;
    private String name;
    private String description;
    /** Timestamp of the stored status, used to detect concurrent edits. */
    private Date ts;
}
