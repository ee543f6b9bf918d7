package com.taltatro.web.model;

import com.taltatro.starter.web.model.BaseModel;

/**
 * A document classification files can be filed under (business type vciFileDocClassify). id is
 * its code and name its label, both inherited.
 */
public class VciFileDocClassifyDO extends BaseModel {

    private static final long serialVersionUID = 6980335117120948722L;
}
