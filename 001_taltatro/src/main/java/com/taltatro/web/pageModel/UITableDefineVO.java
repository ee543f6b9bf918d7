/*
 * Carries a list definition for a business type: identifiers, the query template and where clause,
 * paging options and page-size choices, flags for the query area and folder view, and the column
 * and query-column field lists. Lombok generates accessors for every field except freeMarkerEls.
 */
package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表定义信息
 *
 */
public class UITableDefineVO implements Serializable {
    private static final long serialVersionUID = 1664618940805858993L;
    @Getter
    @Setter
    private String oid;

    @Getter
    @Setter
    private String id;

    @Getter
    @Setter
    private String btmType;

    @Getter
    @Setter
    private boolean linkTypeFlag;

    @Getter
    @Setter
    private String queryTemplateName;

    @Getter
    @Setter
    private UITablePageVO pageVO;

    /**
     * Arrays.toString in toString prints the elements, e.g. [10, 20, 50], or null when the array
     * is unset.
     */
    @Getter
    @Setter
    private Integer[] limits;

    @Getter
    @Setter
    private String whereSql;
    @Getter
    @Setter
    private boolean displayQueryArea;
    @Getter
    @Setter
    private boolean displayFolder;
    @Getter
    @Setter
    private String folderParentField;

    /**
     * A list of lists of field definitions, null until set.
     */
    @Getter
    @Setter
    private List<List<UITableFieldVO>> cols;

    @Getter
    @Setter
    private List<UITableFieldVO> seniorQueryColumns;

    @Getter
    @Setter
    private List<UITableFieldVO> queryColumns;
    private List<String> freeMarkerEls = new ArrayList<>();

    /**
     * Omits seniorQueryColumns and freeMarkerEls; subclasses such as UITreeTableDefineVO append
     * this output after their own.
     */
    @Override
    public String toString() {
        return "UITableDefineVO{" +
                "oid='" + oid + '\'' +
                ", id='" + id + '\'' +
                ", btmType='" + btmType + '\'' +
                ", linkTypeFlag=" + linkTypeFlag +
                ", queryTemplateName='" + queryTemplateName + '\'' +
                ", pageVO=" + pageVO +
                ", limits=" + Arrays.toString(limits) +
                ", whereSql='" + whereSql + '\'' +
                ", displayQueryArea=" + displayQueryArea +
                ", displayFolder=" + displayFolder +
                ", folderParentField='" + folderParentField + '\'' +
                ", cols=" + cols +
                ", queryColumns=" + queryColumns +
                '}';
    }
}
