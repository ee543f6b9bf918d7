package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * The initial sort of a reference list: the field and the direction.
 */
@Getter
@Setter
public class UIFieldSortVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String field;
    /** asc or desc */
    private String order;
}
