package com.taltatro.frameworkcore.pagemodel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;

/**
 * A duty (post) shown to the front end; its callers use the common attributes only.
 */
public class OrgDutyVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;
}
