package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * A component of a UI layout (form, table, tree, tree table, ...) with its definition and buttons.
 */
@Getter
@Setter
public class UIComponentVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String name;
    private String description;
    /** oid of the layout the component belongs to */
    private String pkLayout;
    private Integer orderNum;
    /** value of UIComponentTypeEnum */
    private String uiComponentType;
    private String uiComponentTypeText;
    private String uiParseClass;
    private String customClass;
    private String extendAttr;
    /** custom class or address that supplies the component's data on the B/S side */
    private String bsDataModel;
    private UIFormDefineVO formDefineVO;
    private UITableDefineVO tableDefineVO;
    private UITreeDefineVO treeDefineVO;
    private UITreeTableDefineVO treeTableDefineVO;
    private List<UIButtonDefineVO> buttons;
}
