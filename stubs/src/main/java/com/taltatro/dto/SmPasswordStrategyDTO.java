package com.taltatro.dto;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.Date;

/**
 * Stand-in for the maker's data-transfer class of this name (not available); written from its
 * callers here. A password strategy as entered on the page: lengths, required character kinds,
 * validity and lock rules.
 */
@Getter
@Setter
public class SmPasswordStrategyDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String oid;
    private String name;
    private String description;
    private Short minLength;
    private Short maxLength;
    /** Comma separated character kinds the user chose. */
    private String combinations;
    /** Character kinds as the platform keeps them: a bit mask (1 number, 2 lower, 4 upper, 8 symbol). */
    private short requireCharType;
    /** How many of the kinds a password must contain. */
    private Short requireCharCount;
    /** Days a password is valid. */
    private Short validDay;
    /** Days before expiry the user is reminded. */
    private Short remindDay;
    /** Wrong tries before the account is locked. */
    private Short retryTime;
    /** Minutes the account stays locked. */
    private Short lockTime;
    /** "1"/"true" for the default strategy. */
    private String defaultFlag;
    private String creator;
    private Date createTime;
    private String lastModifier;
}
