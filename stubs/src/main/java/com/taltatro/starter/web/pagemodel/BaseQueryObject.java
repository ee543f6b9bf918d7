package com.taltatro.starter.web.pagemodel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * The query a table sends: field conditions, page number, page size and sorting.
 */
@Getter
@Setter
public class BaseQueryObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** query conditions, field name to value */
    private Map<String, String> conditionMap = new HashMap<String, String>();

    /** page number, from 1 */
    private int page = 1;

    /** page size; -1 or less means no paging */
    private int limit = -1;

    /** sort fields, comma-joined */
    private String sort;

    /** orders of the sort fields, comma-joined */
    private String order;

    /** The paging and sorting of this query. */
    public PageHelper getPageHelper() {
        PageHelper pageHelper = new PageHelper(limit);
        pageHelper.setPage(page < 1 ? 1 : page);
        pageHelper.setSort(sort);
        pageHelper.setOrder(order);
        return pageHelper;
    }

    @Override
    public String toString() {
        return "BaseQueryObject{" +
                "conditionMap=" + conditionMap +
                ", page=" + page +
                ", limit=" + limit +
                ", sort='" + sort + '\'' +
                ", order='" + order + '\'' +
                '}';
    }
}
