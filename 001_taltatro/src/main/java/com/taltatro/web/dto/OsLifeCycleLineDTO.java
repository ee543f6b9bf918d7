package com.taltatro.web.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * One transition of a life cycle: from a source status to a target status, with the full class
 * names of the events run on it.
 */
@Getter
@Setter
public class OsLifeCycleLineDTO implements Serializable {
    private static final long serialVersionUID = -7745300135312547830L;

    private String name;
    private String sourceLifeStatus;
    private String sourceLifeStatusName;
    private String targetLifeStatus;
    private String targetLifeStatusName;
    /** Full class names of the transition events. */
    private List<String> eventDTOList;
}
