package com.taltatro.starter.word.bo;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's Word helper class of this name (not available); written from its callers here.
 * The data of one repeated table area of a Word document: one map per repetition, whose entries are texts or
 * lists of row maps (nested tables).
 */
@Getter
@Setter
public class WordMergeStartTableDataBO {

    /** Name of the table area. */
    private String tableName;

    private List<Map<String, Object>> tableDataList = new ArrayList<Map<String, Object>>();
}
