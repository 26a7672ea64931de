/*
 * Process-wide static holders for two Contexts. The service Context keeps the first one given
 * until destroy clears it, while the application Context is overwritten by each non-null call.
 */
package com.galdador.downloadcenter.backgroundprocess;

import android.content.Context;

public class ContextManager {
    private static Context mAppContext;
    private static Context mContext;

    public static void initialize(Context context) {
        // A second initialize is ignored until destroy resets mContext, so a recreated service
        // keeps the earlier context unless destroy ran in between.
        if (mContext != null) {
            return;
        }
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void destroy() {
        mContext = null;
    }

    public static void setApplicationContext(Context context) {
        if (context == null) {
            return;
        }
        mAppContext = context;
    }

    public static Context getApplicationContext() {
        return mAppContext;
    }
}
