package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

import java.util.List;
import java.util.Map;

/**
 * An enum with its items.
 */
@Getter
@Setter
public class OsEnumVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** data type of the values (String or Integer) */
    private String enumValueDataType;
    private String enumValueDataTypeText;
    /** longest value */
    private int length;
    private List<OsEnumItemVO> items;
    /** value to text of the items */
    private Map<String, String> itemMaps;
}
