package com.qualara.lib.oss.common;

import android.app.Application;

/**
 * Holds the application context of the OSS library.
 */
public class GlobalConfig {
    private static Application sApplicationContext;

    public static void setApplicationContext(Application application) {
        sApplicationContext = application;
    }
}
