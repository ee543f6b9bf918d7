package com.taltatro.file.pagemodel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;

/**
 * Stand-in for the maker's file-service page-model class of this name (not available); written
 * from its callers here. A document classification as shown on the page, copied from its data
 * object; id is its code and name its label, both inherited.
 */
public class VciFileDocClassifyVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;
}
