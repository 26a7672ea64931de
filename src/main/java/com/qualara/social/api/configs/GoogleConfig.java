/*
 * Holds a Google app id and protocol scheme; each setter returns this config so calls chain, and
 * both values stay null until set.
 */
package com.qualara.social.api.configs;

/**
 * <p>类名: GoogleConfig</p>
 * <p>详情: Google配置类</p>
 */
public class GoogleConfig {

    private String appId;

    private String protocolScheme;

    public String getAppId() {
        return appId;
    }

    public GoogleConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getProtocolScheme() {
        return protocolScheme;
    }

    public GoogleConfig setProtocolScheme(String protocolScheme) {
        this.protocolScheme = protocolScheme;
        return this;
    }
}
