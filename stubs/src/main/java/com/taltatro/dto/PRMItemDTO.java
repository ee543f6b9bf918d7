package com.taltatro.dto;

import com.taltatro.bo.ItemSeniorQueryBO;
import com.taltatro.web.pageModel.KeyValue;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. One item (field or column) of a portal form or table as sent by the page. The
 * settings are the texts stored in the portal VI; a table item also sends its output fields, key
 * fields, column widths and senior queries as lists.
 */
@Getter
@Setter
public class PRMItemDTO implements Serializable {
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
    private String itemSeniorQueryColsCounts;
    private String itemShowExpression;
    private String itemStyle;
    private String itemTips;
    private String itemTrim;
    private String itemTxf;
    private String itemType;
    private String itemValue;
    private String itemValueList;
    private List<String> itemOutFieldList = new ArrayList<>();
    private List<String> itemKeyFieldList = new ArrayList<>();
    /** Output field (key) to column width (value). */
    private List<KeyValue> itemFieldWidthList = new ArrayList<>();
    private List<ItemSeniorQueryBO> itemSeniorQueryBOS = new ArrayList<>();
}
