package com.dalvenix.core.log;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;

/**
 * Settings and flushing of the log files that XLogProxy writes; it also owns the thread that
 * XLogProxy does its file work on.
 */
public class LogProxy {

    public static void resetRoot(String dir) {
        XLogProxy.sRootDir = new File(dir);
    }

    public static void resetLogPath(String relPath) {
        XLogProxy.sLogPath = relPath;
    }

    public static void flushToDisk() {
        ensureHandler();
        XLogProxy.flushToDisk();
    }

    static synchronized void ensureHandler() {
        if (XLogProxy.mHandler == null) {
            HandlerThread thread = new HandlerThread("xlog");
            thread.start();
            XLogProxy.mHandler = new Handler(thread.getLooper());
        }
    }
}
