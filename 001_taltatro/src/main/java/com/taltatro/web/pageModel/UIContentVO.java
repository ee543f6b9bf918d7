package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * A UI content (page layout definition): its layouts by area of the page.
 */
@Getter
@Setter
public class UIContentVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    /** business type the content belongs to */
    private String btmTypeId;
    private List<UILayoutVO> northAreas;
    private List<UILayoutVO> westAreas;
    private List<UILayoutVO> centerAreas;
    private List<UILayoutVO> southAreas;
}
