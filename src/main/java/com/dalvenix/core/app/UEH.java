/*
 * Installs a default uncaught-exception handler that logs the throwable, flushes logs to disk and
 * then hands the crash to whichever handler was the default before init. The notify methods pass
 * through to the shared notifyCrash hook.
 */
package com.dalvenix.core.app;

import com.dalvenix.core.log.L;
import com.dalvenix.core.log.LogProxy;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * init uncaught exception handler
 */

public class UEH {
    public static void init() {
        L.info("UEH", "init UEH");
        Thread.setDefaultUncaughtExceptionHandler(new MyUEH());
    }

    private static void notifyCrash() {

    }

    public static void notifyNativeCrash() {
        notifyCrash();
    }

    public static void notifyJavaCrash() {
        notifyCrash();
    }
    private static class MyUEH implements Thread.UncaughtExceptionHandler {
        private final String TAG = "MyUEH";
        private Thread.UncaughtExceptionHandler mHandler;

        public MyUEH() {
            // Captured while constructing, before init replaces the default, so the chain keeps
            // the earlier handler.
            mHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            UEH.notifyJavaCrash();
            if (ex != null) {
                StringWriter stackMsg = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stackMsg);
                ex.printStackTrace(printWriter);
                L.uncaughtException(ex);
            }
            // Logs are flushed before delegating because the platform's default handler ends the
            // process.
            LogProxy.flushToDisk();
            mHandler.uncaughtException(thread, ex);
        }
    }
}
