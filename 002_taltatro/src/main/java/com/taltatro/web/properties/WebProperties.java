package com.taltatro.web.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * The web client's own settings, bound from the {@code web} section of application.yml.
 */
@Configuration
@ConfigurationProperties(prefix = "web")
public class WebProperties {

    /**
     * Minutes a client session stays alive without a request; 0 means the default of 30.
     */
    private int clientSessionAliveMax = 30;

    /**
     * Whether data rights are checked.
     */
    private boolean dataRight = false;

    /**
     * Whether secret grades are checked.
     */
    private boolean secretRight = false;

    /**
     * Whether client sessions time out.
     */
    private boolean checkClientSessionTimeout = false;

    /**
     * Whether the secret grade is checked when a process starts; set at start-up.
     */
    private boolean checkSecretOnProcessStart = false;

    /**
     * Debug mode: the UI definitions are not cached.
     */
    private boolean debug = false;

    /**
     * Whether the UI definitions are cached at start-up.
     */
    private boolean cacheUIOnInit = false;

    /**
     * Size in KB of one block of a file sent in parts.
     */
    private int blockLength = 1024;

    public int getClientSessionAliveMax() {
        return clientSessionAliveMax;
    }

    public void setClientSessionAliveMax(int clientSessionAliveMax) {
        this.clientSessionAliveMax = clientSessionAliveMax;
    }

    public boolean isDataRight() {
        return dataRight;
    }

    public void setDataRight(boolean dataRight) {
        this.dataRight = dataRight;
    }

    public boolean isSecretRight() {
        return secretRight;
    }

    public void setSecretRight(boolean secretRight) {
        this.secretRight = secretRight;
    }

    public boolean isCheckClientSessionTimeout() {
        return checkClientSessionTimeout;
    }

    public void setCheckClientSessionTimeout(boolean checkClientSessionTimeout) {
        this.checkClientSessionTimeout = checkClientSessionTimeout;
    }

    public boolean isCheckSecretOnProcessStart() {
        return checkSecretOnProcessStart;
    }

    public void setCheckSecretOnProcessStart(boolean checkSecretOnProcessStart) {
        this.checkSecretOnProcessStart = checkSecretOnProcessStart;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isCacheUIOnInit() {
        return cacheUIOnInit;
    }

    public void setCacheUIOnInit(boolean cacheUIOnInit) {
        this.cacheUIOnInit = cacheUIOnInit;
    }

    public int getBlockLength() {
        return blockLength;
    }

    public void setBlockLength(int blockLength) {
        this.blockLength = blockLength;
    }
}
