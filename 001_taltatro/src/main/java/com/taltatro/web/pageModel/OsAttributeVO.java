package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * An attribute of the attribute pool.
 */
@Getter
@Setter
public class OsAttributeVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** data type (value of VciFieldTypeEnum) */
    private String attributeDataType;
    private String attributeDataTypeText;
    /** type of the form control that edits it */
    private String attributeUIType;
    private String attributeUITypeText;
    private Integer attrLength;
    private Integer precisionLength;
    private Integer scaleLength;
    private String defaultValue;
    private boolean nullableFlag;
    /** value range */
    private String range;
    /** other settings of the attribute, as the platform keeps them */
    private String other;
    /** enum the attribute takes its values from */
    private String enumId;
    /** business type the attribute refers to */
    private String btmTypeId;
    private String btmTypeName;
    /** link type the attribute refers to */
    private String linkTypeName;
    /** which version of the referred object is used */
    private int version;
}
