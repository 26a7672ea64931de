/*
 * Stand-in for Umeng's common SDK configuration (com.umeng.commonsdk.UMConfigure), which needs
 * Umeng's cloud. It keeps the app key, channel and secret the app gives it; PushAgent computes its
 * device token from them, and registrations asked for before init complete when init runs.
 */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.message.PushAgent;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean sInited;
    private static boolean sLogEnabled;
    private static String sAppKey;
    private static String sChannel;
    private static String sPushSecret;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        sPushSecret = pushSecret;
        sInited = true;
        PushAgent.getInstance(context).onConfigured();
    }

    public static boolean getInitStatus() {
        return sInited;
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static String getPushSecret() {
        return sPushSecret;
    }
}
