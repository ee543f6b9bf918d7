package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

import java.util.Map;

/**
 * An attribute as used by a business type.
 */
@Getter
@Setter
public class OsBtmTypeAttributeVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** oid of the business type */
    private String pkBtmType;
    /** id of the business type */
    private String btmTypeId;
    /** data type (value of VciFieldTypeEnum) */
    private String attrDataType;
    /** same as attrDataType, under the attribute pool's name */
    private String attributeDataType;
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
