package com.taltatro.client.mw;

/** Stand-in for the maker's client library class of this name (not available); written from its callers here. Process-wide client settings. */
public class ClientContextVariable {

    private static volatile LaunchModeEnum clientLanuchMode;

    public static void setClientLanuchMode(LaunchModeEnum mode) {
        clientLanuchMode = mode;
    }
}
