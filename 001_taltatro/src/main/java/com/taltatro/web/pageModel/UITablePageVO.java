package com.taltatro.web.pageModel;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * Paging of a table: rows per page and the current page.
 */
@Getter
@Setter
public class UITablePageVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private int limit;
    private int page;
}
