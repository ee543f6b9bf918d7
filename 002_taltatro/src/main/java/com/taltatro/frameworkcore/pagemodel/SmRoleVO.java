package com.taltatro.frameworkcore.pagemodel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * A role shown to the front end.
 */
@Getter
@Setter
public class SmRoleVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** value of RoleClassifyEnum */
    private String roleClassify;
    private String roleClassifyText;
    /** value of RoleControlAreaEnum */
    private String roleControlArea;
    private String roleControlAreaText;

    /** Same as {@link #setBtmname(String)}. */
    public void setBtmName(String btmName) {
        setBtmname(btmName);
    }
}
