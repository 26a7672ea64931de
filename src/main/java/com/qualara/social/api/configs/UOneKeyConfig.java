/*
 * Fluent holder for one-key login settings: production and test app ids and secrets, a flag to
 * skip the auth page, a channel name, and a debug flag. Each setter returns this config for
 * chaining. Strings start as null and both flags start as false.
 */
package com.qualara.social.api.configs;

public class UOneKeyConfig {

    private String appId;

    /**
     * The test values sit next to the production ones; this class does not choose between them,
     * and callers pick which pair to use.
     */
    private String appIdTest;

    private String secret;

    private String secretTest;

    /**
     * Defaults to false, so the auth page is not skipped unless set.
     */
    private boolean skipAuthPage;

    private String mChannelName;


    /**
     * Defaults to false until setDebugEnable(true) is called.
     */
    private boolean mDebugEnable;

    public String getAppId() {
        return appId;
    }

    public UOneKeyConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppIdTest() {
        return appIdTest;
    }

    public UOneKeyConfig setAppIdTest(String appIdTest) {
        this.appIdTest = appIdTest;
        return this;
    }

    public String getSecret() {
        return secret;
    }

    public UOneKeyConfig setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public String getSecretTest() {
        return secretTest;
    }

    public UOneKeyConfig setSecretTest(String secretTest) {
        this.secretTest = secretTest;
        return this;
    }

    public boolean isSkipAuthPage() {
        return skipAuthPage;
    }

    public UOneKeyConfig setSkipAuthPage(boolean skipAuthPage) {
        this.skipAuthPage = skipAuthPage;
        return this;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public UOneKeyConfig setChannelName(String mChannelName) {
        this.mChannelName = mChannelName;
        return this;
    }

    public boolean isDebugEnable() {
        return mDebugEnable;
    }

    public UOneKeyConfig setDebugEnable(boolean debugEnable) {
        this.mDebugEnable = debugEnable;
        return this;
    }
}
