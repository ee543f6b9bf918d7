package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. Form or table configuration of a portal VI as sent by the page.
 */
@Getter
@Setter
public class PRMDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Query template the form reads its data with. */
    private String formQtName;
    /** Number of columns of the form. */
    private String showCols;
    private List<PRMItemDTO> prmItemList = new ArrayList<>();
}
