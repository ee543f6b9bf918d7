package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * A column of a table.
 */
@Getter
@Setter
public class UITableFieldVO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** field shown */
    private String field;
    private String title;
    /** value of UIFieldTypeEnum */
    private String fieldType;
    /** field sorted on */
    private String sortField;
    /** field queried on */
    private String queryField;
    /** field holding the text shown for a reference */
    private String showField;
    /** editor of the column (for example combox, refer, date) */
    private String edit;
    /** enum of a combox column */
    private String comboxKey;
    private String dateFormate;
    private Integer width;
    private UIFormReferVO referConfig;
    /** choices of a combox column */
    private List<KeyValue> data;
}
