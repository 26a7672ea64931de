package com.dalvenix.core.crash;

import android.app.Application;

import com.dalvenix.core.CoreValue;
import com.dalvenix.core.bugly.BuglyCrash;
import com.dalvenix.core.log.L;
import com.dalvenix.core.log.LogProxy;

import java.util.Map;

/**
 * The crash-report facade: the app id and user id it is given go to Bugly through BuglyCrash.
 */
public class CrashProxy {

    private static final String TAG = "CrashProxy";
    private static String sAppId;

    public static void init(Application app) {
        BuglyCrash.init(app);
    }

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static void setUserId(String userId) {
        BuglyCrash.setUserId(userId);
    }

    /**
     * Called while a crash is reported: logs it, adds the process uptime to the report's extra
     * data and flushes the log file before the process goes.
     */
    public static void onCrashHappen(int crashType, String errorType, String errorMessage, String errorStack, Map<String, String> extra) {
        L.error(TAG, "crash type:%d %s: %s\n%s", crashType, errorType, errorMessage, errorStack);
        extra.put("uptime", String.valueOf(CoreValue.uptime()));
        LogProxy.flushToDisk();
    }
}
