package com.taltatro.web.model;

import com.taltatro.starter.web.model.BaseModel;

/**
 * Query model of a platform status (business type osstatus). The grid queries build their SQL
 * from it; id is the English name and name the label, as in the other definition objects.
 */
public class OsStatusDO extends BaseModel {

    private static final long serialVersionUID = 13563468667979L;
}
