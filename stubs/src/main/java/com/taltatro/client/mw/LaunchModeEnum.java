package com.taltatro.client.mw;

/** Stand-in for the maker's client library enum of this name (not available); written from its callers here. How the client was launched. */
public enum LaunchModeEnum {
    WebApp
}
