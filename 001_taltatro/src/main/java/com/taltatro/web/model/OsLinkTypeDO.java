package com.taltatro.web.model;

import com.taltatro.starter.web.model.BaseModel;

/**
 * Query model of a platform link type (business type oslinktype). The grid queries build their SQL
 * from it; id is the English name and name the label, as in the other definition objects.
 */
public class OsLinkTypeDO extends BaseModel {

    private static final long serialVersionUID = 5857470201557L;
}
