package com.taltatro.web.model;

import com.taltatro.starter.web.annotation.Column;
import com.taltatro.starter.web.annotation.Id;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * A workflow category of the platform, read for the category references. Fields map to the
 * platform's pl* columns.
 */
@Getter
@Setter
public class WFProcessClassifyDO implements Serializable {

    private static final long serialVersionUID = -4421937081352908874L;

    @Id
    @Column(name = "pluid")
    private String oid;

    @Column(name = "plname")
    private String name;

    @Column(name = "plparentid")
    private String parentId;

    @Column(name = "pldesc")
    private String description;
}
