package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * The definition of a form: the type it edits and its items.
 */
@Getter
@Setter
public class UIFormDefineVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String id;
    /** business type, or link type when linkTypeFlag is set */
    private String btmType;
    private boolean linkTypeFlag;
    private String queryTemplateName;
    /** items per row */
    private int columnOneRow;
    private List<UIFormItemVO> items;
}
