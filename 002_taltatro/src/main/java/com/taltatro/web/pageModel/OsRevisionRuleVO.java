package com.taltatro.web.pageModel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * A revision rule. The platform's names (initialValue, jumpCharacter, prefixion, suffix, stepLength)
 * and the program's names (startCode, skipCode, prefixCode, suffixCode, serialStep) are both kept, as
 * callers use both.
 */
@Getter
@Setter
public class OsRevisionRuleVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    private String initialValue;
    private String jumpCharacter;
    private String prefixion;
    private String suffix;
    private int stepLength;
    /** first value */
    private String startCode;
    /** characters skipped */
    private String skipCode;
    private String prefixCode;
    private String suffixCode;
    private int serialStep;
}
