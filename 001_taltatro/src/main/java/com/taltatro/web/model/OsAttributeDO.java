package com.taltatro.web.model;

import com.taltatro.starter.web.model.BaseModel;

/**
 * Query model of a platform attribute (business type osattribute). The grid queries build their SQL
 * from it; id is the English name and name the label, as in the other definition objects.
 */
public class OsAttributeDO extends BaseModel {

    private static final long serialVersionUID = 18717164593370L;
}
