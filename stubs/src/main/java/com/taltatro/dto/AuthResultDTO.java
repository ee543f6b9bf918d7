package com.taltatro.dto;

import java.util.List;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. Data rights of a role shown as a table: the header and the rows.
 */
@Getter
@Setter
public class AuthResultDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> tableHeader;
    private List<Object> tableValues;
}
