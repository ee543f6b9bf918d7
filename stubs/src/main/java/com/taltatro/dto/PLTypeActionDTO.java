package com.taltatro.dto;

import com.taltatro.corba.portal.data.PLAction;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. Actions to bind to one business type.
 */
@Getter
@Setter
public class PLTypeActionDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String plTypeName;
    private List<PLAction> actions;
}
