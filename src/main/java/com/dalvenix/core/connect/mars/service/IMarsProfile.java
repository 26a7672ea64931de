package com.dalvenix.core.connect.mars.service;

import java.io.Serializable;

/**
 * Where the long link and the short link (HTTP /proxymsg) go. Serializable, so it travels to
 * the Mars service as an intent extra.
 */
public interface IMarsProfile extends Serializable {
    String longLinkHost();

    /**
     * Ports tried in order; may be null.
     */
    int[] longLinkPorts();

    /**
     * Addresses tried after the host's own; may be null.
     */
    String[] longLinkBackupIps();

    String shortLinkHost();

    int shortLinkPort();

    boolean openShortTls();

    void setIsDebug(boolean isDebug);

    void setIsTest(boolean isTest);
}
