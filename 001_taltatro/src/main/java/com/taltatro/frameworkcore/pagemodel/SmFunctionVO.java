package com.taltatro.frameworkcore.pagemodel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * A function (menu entry) of the platform, shown to the front end.
 */
@Getter
@Setter
public class SmFunctionVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** alias used in logs */
    private String logName;
    /** where the function's resource runs (value of ResourceControlTypeEnum) */
    private String resourceControlType;
    private String resourceControlTypeText;
    /** address of the resource */
    private String url;
    /** whether the function is shown */
    private boolean displayFlag;
    /** whether rights are checked for the function */
    private boolean controlRightFlag;
    private String parentFunctionId;
    private Integer orderNum;
    private String iconCss;

    /** Same as {@link #setBtmname(String)}. */
    public void setBtmName(String btmName) {
        setBtmname(btmName);
    }
}
