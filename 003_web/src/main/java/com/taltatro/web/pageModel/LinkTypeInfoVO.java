package com.taltatro.web.pageModel;

import java.io.Serializable;

/**
 * Link type information read from a JSON text; its callers only create it.
 */
public class LinkTypeInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;
}
