package com.taltatro.starter.web.enumpck;

/** Stand-in for the maker's web framework class of this name (not available); written from its callers here. */
public interface BaseEnumInt {

    /** the stored value */
    int getValue();

    /** the text shown */
    String getText();
}
