package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;

/**
 * A category of workflow templates; it carries the common attributes only.
 */
public class ProcessClassifyVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;
}
