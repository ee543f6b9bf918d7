package com.taltatro.dto;

import java.util.List;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. Conditions of a log query, with its page.
 */
@Getter
@Setter
public class LogQueryCriteriaDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private int logType;
    private String startDate;
    private String endDate;
    private String userName;
    private List<String> userNameList;
    private String ipText;
    private String typeText;
    private String roleType;
    private int pageNo;
    private int pageSize;
}
