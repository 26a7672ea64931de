/*
 * Formats log calls and routes them by level. Methods taking a format build the message with
 * String.format and pick up a trailing Throwable from the arguments. Methods taking only a
 * Throwable log an empty message with its stack trace. Every path except uncaughtException passes
 * isLogLevelEnabled, and all of them end in write, which chooses the log file or logcat. The
 * settings are static and shared by all threads.
 */
package com.dalvenix.core.log;

import android.util.Log;

/**
 * The log API. Lines at or above the log level go to logcat; while logging is enabled and the
 * storage exists they also go, through XLogProxy, to the day's log file. A trailing Throwable in
 * the arguments adds its stack trace.
 */
public class L {

    /**
     * Fallback tag for a null tag and for debug(String) and warn(String); setTag replaces it.
     */
    public static String TAG = "L";
    /**
     * Set by setIsStorageExist. write checks it together with sLogEnable.
     */
    public static boolean isStoreExist;
    public static String sLogPath;
    public static String sLogDir;
    public static String sLogCacheDir;

    /**
     * Defaults to Log.INFO, so verbose and debug lines are dropped until setLogLevel lowers it.
     * Volatile, so other threads see a change.
     */
    private static volatile int sLogLevel = Log.INFO;
    private static volatile boolean sLogEnable;

    public static void verbose(Object tag, String format, Object... args) {
        print(Log.VERBOSE, tag, format, args);
    }

    public static void debug(Object tag, String format, Object... args) {
        print(Log.DEBUG, tag, format, args);
    }

    public static void info(Object tag, String format, Object... args) {
        print(Log.INFO, tag, format, args);
    }

    public static void warn(Object tag, String format, Object... args) {
        print(Log.WARN, tag, format, args);
    }

    public static void error(Object tag, String format, Object... args) {
        print(Log.ERROR, tag, format, args);
    }

    public static void verbose(Object tag, Throwable t) {
        log(Log.VERBOSE, tagOf(tag), "", t, true);
    }

    public static void debug(Object tag, Throwable t) {
        log(Log.DEBUG, tagOf(tag), "", t, true);
    }

    public static void info(Object tag, Throwable t) {
        log(Log.INFO, tagOf(tag), "", t, true);
    }

    public static void warn(Object tag, Throwable t) {
        log(Log.WARN, tagOf(tag), "", t, true);
    }

    public static void error(Object tag, Throwable t) {
        log(Log.ERROR, tagOf(tag), "", t, true);
    }

    public static void debug(String msg) {
        log(Log.DEBUG, TAG, msg, null, true);
    }

    public static void warn(String msg) {
        log(Log.WARN, TAG, msg, null, true);
    }

    private static void print(int level, Object tag, String format, Object... args) {
        if (!isLogLevelEnabled(level)) {
            return;
        }
        // With no arguments the format is logged as is, so a lone % in it does no harm.
        String msg = format;
        if (format != null && args != null && args.length > 0) {
            try {
                msg = String.format(format, args);
            } catch (RuntimeException e) {
                msg = format + " " + java.util.Arrays.toString(args);
            }
        }
        // A trailing Throwable both fills a format slot, if there is one, and adds its stack
        // trace. For info(tag, "failed %s", e), the message holds e's toString followed by the
        // trace.
        Throwable t = args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        log(level, tagOf(tag), msg, t, true);
    }

    /**
     * @param raw the message is logged as given, with no formatting
     */
    public static void log(int level, String tag, String msg, Throwable t, boolean raw) {
        // Checked again because log is public and can be called directly.
        if (!isLogLevelEnabled(level)) {
            return;
        }
        // A null message becomes empty, so the stack trace is still logged.
        String text = msg == null ? "" : msg;
        if (t != null) {
            text = text + "\n" + Log.getStackTraceString(t);
        }
        write(level, tag, text, false);
    }

    /**
     * Writes the throwable to the day's uncaught-exception log file and to logcat.
     */
    public static void uncaughtException(Throwable t) {
        // Not filtered by the log level, so an uncaught exception is written at any level setting.
        write(Log.ERROR, TAG, "uncaughtException\n" + Log.getStackTraceString(t), true);
    }

    private static void write(int level, String tag, String text, boolean uncaught) {
        String t = tag == null ? TAG : tag;
        // Both flags must be true for file logging; with either one off, the line goes to logcat
        // instead.
        if (sLogEnable && isStoreExist) {
            // Starts the handler thread on first use, before XLogProxy writes.
            LogProxy.ensureHandler();
            XLogProxy.logByLevel(level, text, t, uncaught ? XLogProxy.getCurrentUEHLogName() : XLogProxy.getCurrentLogName());
        } else {
            Log.println(level, t, text);
        }
    }

    private static String tagOf(Object tag) {
        if (tag == null) {
            return TAG;
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        // A Class is named by itself and any other object by its class. Anonymous classes have an
        // empty simple name, so their full name, such as Foo$1, is used.
        Class<?> c = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        return c.getSimpleName().isEmpty() ? c.getName() : c.getSimpleName();
    }

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }

    public static boolean isLogLevelEnabled(int level) {
        // Levels follow android.util.Log order, VERBOSE 2 to ERROR 6. At level INFO (4), WARN (5)
        // passes and DEBUG (3) does not.
        return level >= sLogLevel;
    }

    public static void setLogEnable(boolean enable) {
        sLogEnable = enable;
    }

    public static boolean isLogEnable() {
        return sLogEnable;
    }

    public static void setIsStorageExist(boolean exist) {
        isStoreExist = exist;
    }

    public static String getCurrentLogAbsPath() {
        return XLogProxy.getCurrentLogAbsPath();
    }

    /**
     * The folder the log files are written to.
     */
    public static String getAbsLogPath() {
        return XLogProxy.getLogDir().getAbsolutePath();
    }

    public static void setTag(String tag) {
        TAG = tag;
    }
}
