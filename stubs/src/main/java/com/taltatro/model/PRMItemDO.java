package com.taltatro.model;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-model class of this name (not available); written from its
 * callers here. One item (field or column) of a portal form or table as kept in the portal VI's
 * text. Lists (output fields, key fields, widths, senior queries) are kept as joined texts.
 */
@Getter
@Setter
public class PRMItemDO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String itemAddFilter;
    private String itemBat;
    private String itemCols;
    private String itemCtrlDisplyCol;
    private String itemCtrlDisplyCondition;
    private String itemCustomClass;
    private String itemCut;
    private String itemDateFormat;
    private String itemDbl;
    private String itemEQ;
    private String itemEditCondition;
    private String itemEditableProgram;
    private String itemField;
    private String itemFieldWidth;
    private String itemHrefConf;
    private String itemHrefFields;
    private String itemHttpPathField;
    private String itemHttpVolumnPath;
    private String itemImgWH;
    private String itemInObj;
    private String itemIsEditable;
    private String itemIsHidden;
    private String itemIsHttpSave;
    private String itemIsNavigatorExpand;
    private String itemIsRequired;
    private String itemIsShowFolder;
    private String itemKeyFields;
    private String itemListTable;
    private String itemListTxt;
    private String itemListVal;
    private String itemName;
    private String itemOR;
    private String itemOutFields;
    private String itemOutType;
    private String itemPageSize;
    private String itemParentFolderName;
    private String itemQtName;
    private String itemQueryRefFields;
    private String itemQuerySql;
    private String itemRight;
    private String itemRows;
    private String itemScript;
    private String itemSeniorQueryCols;
    private String itemSeniorQueryColsCounts;
    private String itemShowExpression;
    private String itemStyle;
    private String itemTips;
    private String itemTrim;
    private String itemTxf;
    private String itemType;
    private String itemValue;
    private String itemValueList;
}
