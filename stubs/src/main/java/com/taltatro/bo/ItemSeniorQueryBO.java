package com.taltatro.bo;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's business-object class of this name (not available); written from its
 * callers here. One senior (advanced) query of a portal table item: the columns it queries, how
 * many of them, and its SQL.
 */
@Getter
@Setter
@NoArgsConstructor
public class ItemSeniorQueryBO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String itemSeniorQueryCols;
    private String itemSeniorQueryColsCounts;
    private String itemQuerySql;

    public ItemSeniorQueryBO(String itemSeniorQueryCols, String itemSeniorQueryColsCounts, String itemQuerySql) {
        this.itemSeniorQueryCols = itemSeniorQueryCols;
        this.itemSeniorQueryColsCounts = itemSeniorQueryColsCounts;
        this.itemQuerySql = itemQuerySql;
    }
}
