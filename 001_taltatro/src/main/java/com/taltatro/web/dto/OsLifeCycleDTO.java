package com.taltatro.web.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * Life cycle collected from an annotated class for export or import: its start status and its
 * transitions.
 */
@Getter
@Setter
public class OsLifeCycleDTO implements Serializable {
    private static final long serialVersionUID = 2098716638047201134L;

    private String id;
    private String name;
    private String description;
    private String startStatus;
    private String startStatusName;
    private List<OsLifeCycleLineDTO> lineDTOList;
    /** Full name of the Java class the life cycle was read from. */
    private String classFullName;
}
