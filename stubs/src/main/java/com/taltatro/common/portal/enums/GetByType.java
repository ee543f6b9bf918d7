package com.taltatro.common.portal.enums;

/** Stand-in for the maker's client library enum of this name (not available); written from its callers here. What a portal enum is looked up by. */
public enum GetByType {
    Name,
    Label,
    IntVal
}
