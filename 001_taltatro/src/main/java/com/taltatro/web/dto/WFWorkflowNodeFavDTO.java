package com.taltatro.web.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A user's saved choice of node users for one workflow template revision. id holds the template
 * key, wfTemplateRev its revision, name the name of the choice.
 */
@Getter
@Setter
public class WFWorkflowNodeFavDTO implements Serializable {
    private static final long serialVersionUID = 8720512345216679033L;

    private String oid;
    private String id;
    private String name;
    private String wfTemplateRev;
    private List<WFWorkflowNodeFavItemDTO> items;
    private Date ts;
}
