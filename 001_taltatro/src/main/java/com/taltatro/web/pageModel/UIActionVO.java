package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * An action a button can run.
 */
@Getter
@Setter
public class UIActionVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** address the B/S client calls */
    private String bsUrl;
    /** class the C/S client runs */
    private String csClass;
    /** where the action may be used */
    private String actionUsedType;
    /** category of the action */
    private String actionCls;
}
