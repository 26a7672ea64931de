/*
 * Routes info logging through one replaceable static Logger, which by default writes to Android's
 * Log.i and logs a throwable as its toString() text; setLog swaps in another Logger for all later
 * calls.
 */
package com.dalvenix.core.thread.pool;

import android.util.Log;

public class LogUtil {

    public interface Logger {
        public void info(String tag, String message);

        public void info(String tag, Throwable throwable);
    }

    private static Logger mLog = new Logger() {
        @Override
        public void info(String tag, String message) {
            Log.i(tag, message);
        }

        @Override
        public void info(String tag, Throwable throwable) {
            Log.i(tag, throwable.toString());
        }
    };

    public static void info(String tag, String message) {
        mLog.info(tag, message);
    }

    public static void info(String tag, Throwable throwable) {
        mLog.info(tag, throwable);
    }

    public static void setLog(Logger log) {
        if (log == null) {
            // Rejecting null keeps info() from dereferencing a missing logger.
            throw new NullPointerException("Logger can not be null");
        }
        LogUtil.mLog = log;
    }
}
