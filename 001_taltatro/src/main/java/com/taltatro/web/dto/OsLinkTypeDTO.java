package com.taltatro.web.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * Link type collected from an annotated class for export or import. fromBtmType and toBtmType
 * hold comma separated business type names.
 */
@Getter
@Setter
public class OsLinkTypeDTO implements Serializable {
    private static final long serialVersionUID = -3207368844961095013L;

    private String id;
    private String name;
    private String description;
    private String fromBtmType;
    private String toBtmType;
    private List<OsBtmTypeLinkAttributesDTO> attributesDTOList;
    /** Full name of the Java class the link type was read from. */
    private String classFullName;
}
