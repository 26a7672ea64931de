package com.galdador.downloadcenter.backgroundprocess.Util;

import android.os.Looper;

/**
 * Throws explicit errors, so checks run even when JVM assertions are disabled.
 */
public final class AssertUtil {
    public static final String TAG = "UcAssert";

    public static void assertBool(boolean condition) {
        assertBool(condition, null);
    }

    /**
     * message may be null. The AssertionError then has no message.
     */
    public static void assertBool(boolean condition, String message) {
        if (condition) {
            return;
        }
        throw new AssertionError(message);
    }

    /**
     * Compares thread ids and throws a RuntimeException naming both threads on mismatch.
     */
    public static void assertMainThread() {
        Thread currentThread = Thread.currentThread();
        Thread thread = Looper.getMainLooper().getThread();
        long id = currentThread.getId();
        long id2 = thread.getId();
        if (id == id2) {
            return;
        }
        throw new RuntimeException("assertMainThread failed, currThread:" + id + ":" + currentThread.getName() + ", mainThread:" + id2 + ":" + thread.getName());
    }

    /**
     * Non-throwing form of assertMainThread.
     */
    public static boolean isInMainThread() {
        Thread currentThread = Thread.currentThread();
        return currentThread.getId() == Looper.getMainLooper().getThread().getId();
    }
}
