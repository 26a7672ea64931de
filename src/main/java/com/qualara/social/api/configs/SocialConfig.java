/*
 * Process-wide singleton holding the Application plus one optional config object per social
 * platform. Setters return the same instance so setup can be chained from instance(). Nothing is
 * validated or defaulted: each getter returns exactly what was last set, or null if its setter
 * never ran. Because the instance is static, whatever is stored here lives for the whole process
 * and is shared by all callers.
 */
package com.qualara.social.api.configs;

import android.app.Application;

/**
 * <p>类名: SocialConfig</p>
 * <p>详情: 分享登陆的配置</p>
 */
public class SocialConfig {

    private Application mContext;

    private QQConfig qqConfig;

    private WeChatConfig weChatConfig;

    private UOneKeyConfig uOneKeyConfig;

    private FaceBookConfig faceBookConfig;

    private GoogleConfig googleConfig;

    private WeiboConfig weiboConfig;

    private LineConfig lineConfig;

    private TwitterConfig twitterConfig;

    /**
     * Private so that instance() is the only way to obtain the object.
     */
    private SocialConfig() {
    }

    /**
     * The instance is created when Holder is first initialized, on the first call here, and the
     * JVM guarantees that class initialization runs once across threads.
     */
    public static SocialConfig instance() {
        return Holder.mSocialConfig;
    }

    public Application getContext() {
        return mContext;
    }

    /**
     * An Application is held rather than any Context; it lives as long as the process, as this
     * singleton does.
     */
    public SocialConfig setContext(Application mContext) {
        this.mContext = mContext;
        return this;
    }

    /**
     * Like every platform getter here, this returns null until its setter runs, so callers need a
     * null check.
     */
    public QQConfig getQQConfig() {
        return qqConfig;
    }

    public SocialConfig setQQConfig(QQConfig qqConfig) {
        this.qqConfig = qqConfig;
        return this;
    }

    public WeChatConfig getWeChatConfig() {
        return weChatConfig;
    }

    public SocialConfig setWeChatConfig(WeChatConfig weChatConfig) {
        this.weChatConfig = weChatConfig;
        return this;
    }

    public UOneKeyConfig getuOneKeyConfig() {
        return uOneKeyConfig;
    }

    public SocialConfig setUOneKeyConfig(UOneKeyConfig uOneKeyConfig) {
        this.uOneKeyConfig = uOneKeyConfig;
        return this;
    }

    public FaceBookConfig getFaceBookConfig() {
        return faceBookConfig;
    }

    public SocialConfig setFaceBookConfig(FaceBookConfig faceBookConfig) {
        this.faceBookConfig = faceBookConfig;
        return this;
    }

    public GoogleConfig getGoogleConfig() {
        return googleConfig;
    }

    public SocialConfig setGoogleConfig(GoogleConfig googleConfig) {
        this.googleConfig = googleConfig;
        return this;
    }

    public WeiboConfig getWeiboConfig() {
        return weiboConfig;
    }

    public SocialConfig setWeiboConfig(WeiboConfig weiboConfig) {
        this.weiboConfig = weiboConfig;
        return this;
    }

    public LineConfig getLineConfig() {
        return lineConfig;
    }

    public SocialConfig setLineConfig(LineConfig lineConfig) {
        this.lineConfig = lineConfig;
        return this;
    }

    public TwitterConfig getTwitterConfig() {
        return twitterConfig;
    }

    public SocialConfig setTwitterConfig(TwitterConfig twitterConfig) {
        this.twitterConfig = twitterConfig;
        return this;
    }

    private static class Holder {
        private static SocialConfig mSocialConfig = new SocialConfig();
    }
}
