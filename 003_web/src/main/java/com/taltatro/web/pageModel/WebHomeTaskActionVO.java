package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * A task tile of the home page; id is the function the tile belongs to.
 */
@Getter
@Setter
public class WebHomeTaskActionVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** address that returns the number shown on the tile */
    private String countUrl;
}
