package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. One file to share to a business object.
 */
@Getter
@Setter
public class VciFileShareDTO implements Serializable {
    private static final long serialVersionUID = 1L;
}
