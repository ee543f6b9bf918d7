package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * A status of the status pool.
 */
@Getter
@Setter
public class OsStatusVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** path of the status's image */
    private String imagePath;
}
