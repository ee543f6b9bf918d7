package com.taltatro.web.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;

/**
 * Revision rule sent by the page or collected for export. id is the rule's English name, name its
 * label; the other fields describe how revision values are produced.
 */
@Getter
@Setter
public class OsRevisionRuleDTO implements Serializable {
    private static final long serialVersionUID = -1460735508725431985L;

    private String oid;
    private String id;
    private String name;
    private String description;
    /** Characters skipped when stepping to the next value. */
    private String jumpCharacter;
    /** First value of the rule. */
    private String initialValue;
    /** Step between two values. */
    private Integer stepLength;
    /** Text put before the value. */
    private String prefixion;
    /** Text put after the value. */
    private String suffix;
    private String creator;
    private Date createTime;
    private String lastModifier;
    private Date lastModifyTime;
    private Date ts;
}
