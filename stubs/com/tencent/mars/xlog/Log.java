package com.tencent.mars.xlog;

/**
 * Stand-in for Tencent Mars xlog's Log facade (not served by any registry): hands each line to the
 * Xlog set by setLogImp, which writes it to the open appender's file.
 */
public class Log {

    private static Xlog sLogImp;

    public static void setLogImp(Xlog imp) {
        sLogImp = imp;
    }

    public static void d(String tag, String msg) {
        write(1, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(2, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(3, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(4, tag, msg);
    }

    private static void write(int level, String tag, String msg) {
        if (sLogImp != null) {
            sLogImp.write(level, tag, msg);
        }
    }

    public static void appenderClose() {
        if (sLogImp != null) {
            sLogImp.appenderClose();
        }
    }

    public static void appenderFlush(boolean isSync) {
        if (sLogImp != null) {
            sLogImp.flush();
        }
    }
}
