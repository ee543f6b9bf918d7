package com.taltatro.file.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the maker's file-service data-transfer class of this name (not available); written
 * from its callers here. Several document classifications sent together.
 */
@Getter
@Setter
public class VciFileDocClassifyDTOList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<VciFileDocClassifyDTO> docClassifyDTOList;
}
