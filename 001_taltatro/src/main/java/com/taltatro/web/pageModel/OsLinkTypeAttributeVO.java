package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

import java.util.Map;

/**
 * An attribute as used by a link type.
 */
@Getter
@Setter
public class OsLinkTypeAttributeVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** oid of the link type */
    private String pkLinkType;
    /** data type (value of VciFieldTypeEnum) */
    private String attrDataType;
    private Integer attributeLength;
    private Integer precisionLength;
    private Integer scaleLength;
    private String defaultValue;
    private boolean nullableFlag;
    private String range;
    private boolean referFlag;
    private String referBtmTypeId;
    private String referBtmTypeName;
    private boolean enumFlag;
    private String enumId;
    private String enumName;
    /** enum values: value to text */
    private Map<String, String> enumItemMap;
}
