package com.taltatro.enumpck.UI;

/** Stand-in for the maker's UI enum of this name (not available); written from its callers here. Kinds of node of the organisation tree. */
public enum OrgTypeEnum {
    /** The root of the tree. */
    ORG_TYPE_ROOT("root"),
    /** Departments. */
    ORG_TYPE_DEPT("dept"),
    /** Roles. */
    ORG_TYPE_ROLE("role"),
    /** Users. */
    ORG_TYPE_USER("user");

    private final String value;

    OrgTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
