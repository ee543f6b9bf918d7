package com.taltatro.starter.web.util.Lcm;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the maker's web framework class of this name (not available); written from its callers here.
 */
public class Charsets {

    /** UTF-8. */
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
