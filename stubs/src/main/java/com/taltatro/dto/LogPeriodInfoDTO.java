package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. One choice of how long logs are kept.
 */
@Getter
@Setter
public class LogPeriodInfoDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String code;
    private String value;
    private boolean choose;
}
