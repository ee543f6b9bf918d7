package com.taltatro.dto;

import java.util.List;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. Files to share, all under one document classification.
 */
@Getter
@Setter
public class VciFileShareHasClassifyDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String docClassifyId;
    private List<VciFileShareDTO> shareDTOList;
}
