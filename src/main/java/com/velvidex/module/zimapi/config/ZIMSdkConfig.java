package com.velvidex.module.zimapi.config;

import com.velvidex.module.zimapi.bean.ZIMUserProfile;

import pb.nano.FriendExt;

/**
 * IM SDK settings given at init. The two check periods are in days.
 */
public class ZIMSdkConfig {

    /**
     * What the app adds to the contact data: the extra bytes kept with each contact and the extra
     * text of each md5 sample (the server computes its md5 the same way).
     */
    public interface ConfigCallback {
        byte[] getExtraData(FriendExt.Friender friender);

        String getMd5ExtraParamStr(ZIMUserProfile profile);
    }

    private final int sdkAppId;
    private final int logLevel;
    private final int dataInvalidTime;
    private final int md5CheckExpireTime;
    private final ConfigCallback configCallback;

    public ZIMSdkConfig(int sdkAppId, int logLevel, int dataInvalidTime, int md5CheckExpireTime, ConfigCallback configCallback) {
        this.sdkAppId = sdkAppId;
        this.logLevel = logLevel;
        this.dataInvalidTime = dataInvalidTime;
        this.md5CheckExpireTime = md5CheckExpireTime;
        this.configCallback = configCallback;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public int getDataInvalidTime() {
        return dataInvalidTime;
    }

    public int getMd5CheckExpireTime() {
        return md5CheckExpireTime;
    }

    public ConfigCallback getConfigCallback() {
        return configCallback;
    }
}
