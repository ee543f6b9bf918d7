package com.taltatro.client.common;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Stand-in for the maker's client library class of this name (not available); written from its callers here. The client's shared logger. */
public class ClientLog4j {

    public static final Log logger = LogFactory.getLog(ClientLog4j.class);
}
