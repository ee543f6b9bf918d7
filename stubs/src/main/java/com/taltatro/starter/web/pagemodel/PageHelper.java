package com.taltatro.starter.web.pagemodel;

import java.io.Serializable;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * Paging and sorting of a query: page number (from 1), page size (limit; -1 or less means all rows),
 * sort fields and their orders (comma-joined, one order per field), and whether the total is wanted.
 */
public class PageHelper implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String ASC = "asc";

    public static final String DESC = "desc";

    /** page number, from 1 */
    private int page = 1;

    /** page size; -1 or less means no paging */
    private int limit = -1;

    /** sort fields, comma-joined */
    private String sort;

    /** orders (asc/desc) of the sort fields, comma-joined, in the same order */
    private String order;

    /** whether the total row count is to be queried */
    private boolean queryTotal = true;

    public PageHelper() {
    }

    public PageHelper(int limit) {
        this.limit = limit;
    }

    public PageHelper(int limit, boolean queryTotal) {
        this.limit = limit;
        this.queryTotal = queryTotal;
    }

    public PageHelper(int limit, int page) {
        this.limit = limit;
        this.page = page;
    }

    /** Sorts ascending by the field, unless a sort is already given. */
    public void addDefaultAsc(String field) {
        if (isBlank(sort)) {
            addSort(field, ASC);
        }
    }

    /** Sorts descending by the field, unless a sort is already given. */
    public void addDefaultDesc(String field) {
        if (isBlank(sort)) {
            addSort(field, DESC);
        }
    }

    /** Adds a sort field with its order (asc or desc) after those already given. */
    public void addSort(String field, String order) {
        if (isBlank(field)) {
            return;
        }
        String o = isBlank(order) ? ASC : order.trim();
        if (isBlank(this.sort)) {
            this.sort = field.trim();
            this.order = o;
        } else {
            this.sort = this.sort + "," + field.trim();
            this.order = (isBlank(this.order) ? ASC : this.order) + "," + o;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public boolean isQueryTotal() {
        return queryTotal;
    }

    public void setQueryTotal(boolean queryTotal) {
        this.queryTotal = queryTotal;
    }
}
