package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * An item of an enum. Some callers keep the item's value in id, others in value.
 */
@Getter
@Setter
public class OsEnumItemVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String value;
    private String name;
    private String description;
}
