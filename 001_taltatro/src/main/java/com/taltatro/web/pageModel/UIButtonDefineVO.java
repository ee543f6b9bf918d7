package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

import java.util.List;
import java.util.Map;

/**
 * A button of a UI component, with its action and its child buttons.
 */
@Getter
@Setter
public class UIButtonDefineVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** oid of the component the button belongs to */
    private String pkComponent;
    /** oid of the parent button */
    private String pkParentOid;
    private Integer orderNum;
    private String displayMode;
    private String iconPath;
    private String areaType;
    /** whether rights are checked for the button */
    private boolean authorization;
    private boolean hidden;
    private UIActionVO actionVO;
    /** address the B/S client calls */
    private String url;
    /** class the C/S client runs */
    private String csUrl;
    /** parameters of the button's action */
    private Map<String, String> paramVOS;
    private List<UIButtonDefineVO> children;
}
