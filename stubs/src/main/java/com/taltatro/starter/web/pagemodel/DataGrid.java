package com.taltatro.starter.web.pagemodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 * One page of table rows with the total row count, the page number and the page size.
 *
 * @param <T> type of a row
 */
public class DataGrid<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the rows of this page */
    private List<T> data = new ArrayList<T>();

    /** the number of rows matching the query, over all pages */
    private long total;

    /** page number, from 1 */
    private int page = 1;

    /** page size; -1 or less means no paging */
    private int limit = -1;

    /** message, e.g. why there are no rows */
    private String msg;

    public DataGrid() {
    }

    public DataGrid(String msg) {
        this.msg = msg;
    }

    public List<T> getData() {
        return data;
    }

    /** Any collection is kept as a list (a list is kept as it is). */
    public void setData(Collection<T> data) {
        if (data == null || data instanceof List) {
            this.data = (List<T>) data;
        } else {
            this.data = new ArrayList<T>(data);
        }
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
