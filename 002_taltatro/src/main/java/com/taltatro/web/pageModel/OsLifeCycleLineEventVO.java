package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * An event run on a life cycle transition.
 */
@Getter
@Setter
public class OsLifeCycleLineEventVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    /** full name of the event class */
    private String eventFullName;
}
