/*
 * Holds a Facebook client id; the setter returns this config so calls can be chained.
 */
package com.qualara.social.api.configs;

/**
 * <p>类名: FaceBookConfig</p>
 * <p>详情: FaceBook配置</p>
 */
public class FaceBookConfig {

    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public FaceBookConfig setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }
}
