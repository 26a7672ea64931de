/*
 * Holds the QQ app id, app key and protocol scheme; each setter returns the config so calls can be
 * chained.
 */
package com.qualara.social.api.configs;

/**
 * <p>类名: QQConfig</p>
 * <p>详情: QQ平台配置</p>
 */
public class QQConfig {

    /**
     * Null until set; SocialMetaDataUtil then falls back to the manifest meta-data for the QQ app
     * id.
     */
    private String appId;

    private String appKey;

    private String protocolScheme;

    public String getAppId() {
        return appId;
    }

    public QQConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public QQConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getProtocolScheme() {
        return protocolScheme;
    }

    public QQConfig setProtocolScheme(String protocolScheme) {
        this.protocolScheme = protocolScheme;
        return this;
    }
}
