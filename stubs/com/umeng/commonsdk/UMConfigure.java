/*
 * Stand-in for Umeng's common SDK configuration (com.umeng.commonsdk.UMConfigure), which needs
 * Umeng's cloud. It keeps the app key the app gives it; PushAgent computes its device token from
 * it, and registrations asked for before init complete when init runs.
 */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.message.PushAgent;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean sInited;
    private static String sAppKey;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sInited = true;
        PushAgent.getInstance(context).onConfigured();
    }

    public static boolean getInitStatus() {
        return sInited;
    }

    /** The stand-in writes no log. */
    public static void setLogEnabled(boolean enabled) {
    }

    public static String getAppKey() {
        return sAppKey;
    }
}
