package com.taltatro.dto;

import java.util.List;
import java.util.Map;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. Data-right rules of a business type as a table: header, rows and the actions by key.
 */
@Getter
@Setter
public class OsDataAuthDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> tableHeader;
    private List<Map> rowList;
    private Map<String, String> actionMap;
}
