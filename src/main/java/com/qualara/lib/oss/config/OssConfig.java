/*
 * Mutable upload settings shared through OssUtils.config(); the fluent setters return this so
 * calls can be chained, while setTokenServerHost returns nothing.
 */
package com.qualara.lib.oss.config;

public class OssConfig {
    private String mEndPoint;
    private String mServerHost;
    private boolean mShortLinkSupport = false;
    private boolean mLongLinkSupport = true;

    public OssConfig() {
        // default as cn (shenzhen)
        mEndPoint = "oss-cn-shenzhen.aliyuncs.com/";
    }

    public String getEndPoint() {
        return mEndPoint;
    }

    /**
     * Tasks read the endpoint each time they build a remote URL, but only when first creating the
     * shared OSS client, so a change after the first upload reaches only the URLs.
     */
    public OssConfig endPoint(String endPoint) {
        mEndPoint = endPoint;
        return this;
    }

    public String getServerHost() {
        return mServerHost;
    }

    public boolean isLongLinkSupport() {
        return mLongLinkSupport;
    }

    /**
     * 设置轻量级长连接是否可用，默认启用
     */
    public OssConfig setLongLinkSupport(boolean use) {
        this.mLongLinkSupport = use;
        return this;
    }

    public boolean isShortLinkSupport() {
        return mShortLinkSupport;
    }

    /**
     * 设置Http Post 令牌获取是否可用，默认禁用
     */
    public OssConfig setShortLinkSupport(boolean use) {
        this.mShortLinkSupport = use;
        return this;
    }

    public void setTokenServerHost(String host) {
        mServerHost = host;
    }
}
