package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * A transition of a life cycle, from one status to another, with the events run on it.
 */
@Getter
@Setter
public class OsLifeCycleLineVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String name;
    private String sourceLifeStatus;
    private String sourceLifeStatusName;
    private String targetLifeStatus;
    private String targetLifeStatusName;
    private OsLifeCycleLineEventVO[] events;
}
