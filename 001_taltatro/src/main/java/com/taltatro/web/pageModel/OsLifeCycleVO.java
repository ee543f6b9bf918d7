package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * A life cycle: its start status, its transitions (lines) and the drawing positions of its statuses (bounds).
 */
@Getter
@Setter
public class OsLifeCycleVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    private String startStatus;
    private String startStatusName;
    private List<OsLifeCycleLineVO> lines;
    private OsLifeCycleLineBoundVO[] bounds;
}
