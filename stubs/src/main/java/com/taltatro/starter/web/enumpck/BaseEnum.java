package com.taltatro.starter.web.enumpck;

/** Stand-in for the maker's web framework class of this name (not available); written from its callers here. */
public interface BaseEnum {

    /** the stored value */
    String getValue();

    /** the text shown */
    String getText();
}
