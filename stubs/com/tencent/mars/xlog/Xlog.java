package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for Tencent Mars xlog's Xlog (a native library that no registry serves). One appender
 * at a time appends plain-text lines to the file logDir/namePrefix; lines below the level given to
 * appenderOpen are dropped. The cache dir and public key are accepted and not used.
 */
public class Xlog {

    private static final String LEVELS = "VDIWEF";
    private static PrintWriter sOut;
    private static int sLevel;
    private static boolean sConsoleLogOpen;

    public static void setConsoleLogOpen(boolean isOpen) {
        sConsoleLogOpen = isOpen;
    }

    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        close();
        sLevel = level;
        File dir = new File(logDir);
        dir.mkdirs();
        try {
            sOut = new PrintWriter(new FileWriter(new File(dir, namePrefix), true), true);
        } catch (IOException e) {
            android.util.Log.e("Xlog", "appenderOpen fail " + logDir + "/" + namePrefix, e);
        }
    }

    synchronized void write(int level, String tag, String msg) {
        if (sConsoleLogOpen) {
            android.util.Log.println(level + 2, tag, msg);
        }
        if (sOut == null || level < sLevel) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        sOut.println(String.format("[%c][%s][%d][%s] %s", LEVELS.charAt(level), time, Thread.currentThread().getId(), tag, msg));
    }

    synchronized void flush() {
        if (sOut != null) {
            sOut.flush();
        }
    }

    private static void close() {
        if (sOut != null) {
            sOut.close();
            sOut = null;
        }
    }

    synchronized void appenderClose() {
        close();
    }
}
