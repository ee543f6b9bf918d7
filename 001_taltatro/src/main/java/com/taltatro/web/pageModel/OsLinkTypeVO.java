package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * A link type: which business types it links, and its attributes.
 */
@Getter
@Setter
public class OsLinkTypeVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** ids of the business types at the from end, comma separated */
    private String fromBtmType;
    private String fromBtmTypeName;
    private List<OsBtmTypeVO> fromBtmTypeVOS = new ArrayList<>();
    /** ids of the business types at the to end, comma separated */
    private String toBtmType;
    private String toBtmTypeName;
    private List<OsBtmTypeVO> toBtmTypeVOS = new ArrayList<>();
    private String implClass;
    private String shape;
    private List<OsLinkTypeAttributeVO> attributes = new ArrayList<>();
}
