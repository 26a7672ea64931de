package com.dalvenix.core.connect.mars.service;

/**
 * A profile with public fields that setupConfig fills in. Until it does, both links point at this
 * machine (localhost, long link 18081, HTTP 18080), where the app-server stand-in listens by
 * default.
 */
public class DefaultMarsProfile implements IMarsProfile {
    public String longLinkHost = "localhost";
    public int[] longLinkPorts = {18081};
    public String[] longLingBackupIps;
    public String shortLinkHost = "localhost";
    public int shortLinkPort = 18080;
    public boolean openShortTls = false;
    public boolean isDebug;
    public boolean isTest;

    @Override
    public String longLinkHost() {
        return longLinkHost;
    }

    @Override
    public int[] longLinkPorts() {
        return longLinkPorts;
    }

    @Override
    public String[] longLinkBackupIps() {
        return longLingBackupIps;
    }

    @Override
    public String shortLinkHost() {
        return shortLinkHost;
    }

    @Override
    public int shortLinkPort() {
        return shortLinkPort;
    }

    @Override
    public boolean openShortTls() {
        return openShortTls;
    }

    @Override
    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    @Override
    public void setIsTest(boolean isTest) {
        this.isTest = isTest;
    }
}
