/*
 * Fluent holder for WeChat app id, secret, scope and state; each setter returns this config so
 * calls chain.
 */
package com.qualara.social.api.configs;

/**
 * <p>类名: WeChatConfig</p>
 * <p>详情: WeChat平台配置</p>
 */
public class WeChatConfig {

    private String appId;

    private String secret;

    /**
     * state starts as "" and scope as "snsapi_userinfo", so these getters return non-null values
     * unless a setter is given null.
     */
    private String state = "";

    private String scope = "snsapi_userinfo";

    public String getAppId() {
        return appId;
    }

    public WeChatConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getSecret() {
        return secret;
    }

    public WeChatConfig setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public String getScope() {
        return scope;
    }

    public WeChatConfig setScope(String scope) {
        this.scope = scope;
        return this;
    }

    public String getState() {
        return state;
    }

    public WeChatConfig setState(String state) {
        this.state = state;
        return this;
    }
}
