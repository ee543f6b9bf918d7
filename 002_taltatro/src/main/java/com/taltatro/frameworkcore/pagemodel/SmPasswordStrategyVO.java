package com.taltatro.frameworkcore.pagemodel;

import com.taltatro.starter.web.pagemodel.BaseModelVO;
import lombok.Getter;
import lombok.Setter;

/**
 * A password strategy shown to the front end.
 */
@Getter
@Setter
public class SmPasswordStrategyVO extends BaseModelVO {
    private static final long serialVersionUID = 1L;

    private Integer minLength;
    private Integer maxLength;
    /** days a password stays valid */
    private Integer validDay;
    /** days before expiry to remind the user */
    private Integer remindDay;
    /** wrong passwords in a row before the account is locked */
    private Integer retryTime;
    /** minutes an account stays locked */
    private Integer lockTime;
    private boolean defaultFlag;
    private String licensors;
    /** how many of the required character kinds a password must contain */
    private Integer requireCharCount;
    /** required character kinds, comma separated */
    private String requireCharType;
    private String requireCharTypeText;
}
