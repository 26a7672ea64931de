/*
 * Holds a third-party push business id and token, both set only by the constructor and read
 * through getters, with no null check.
 */
package com.velvidex.module.zimapi;

public class ZIMOfflinePushConfig {
    /**
     * 第三方推送工具业务ID
     */
    private String busnessId;
    /**
     * 第三方推送工具令牌ID
     */
    private String token;

    public String getBusnessId() {
        return busnessId;
    }

    public String getToken() {
        return token;
    }

    public ZIMOfflinePushConfig(String busnessId, String token) {
        this.busnessId = busnessId;
        this.token = token;
    }
}
