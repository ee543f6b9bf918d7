package com.taltatro.model;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's data-model class of this name (not available); written from its
 * callers here. Form or table configuration of a portal VI as kept in the VI's text.
 */
@Getter
@Setter
public class PRMDO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Query template the form reads its data with. */
    private String formQtName;
    /** Number of columns of the form. */
    private String showCols;
    private List<PRMItemDO> prmItemList = new ArrayList<>();
}
