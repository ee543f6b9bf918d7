package com.taltatro.web.model;

import com.taltatro.starter.web.model.BaseModel;

/**
 * Query model of a platform life cycle (business type oslifecycle). The grid queries build their SQL
 * from it; id is the English name and name the label, as in the other definition objects.
 */
public class OsLifeCycleDO extends BaseModel {

    private static final long serialVersionUID = 3328576010977L;
}
