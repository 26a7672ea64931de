/*
 * Assertion helpers that throw rather than log. assertBool raises AssertionError on a false
 * condition. assertMainThread raises RuntimeException naming both threads when the caller is not
 * on the main looper's thread, while isInMainThread makes the same thread-id comparison without
 * throwing.
 */
package com.galdador.downloadcenter.backgroundprocess.Util;

import android.os.Looper;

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

    public static void assertMainThread() {
        Thread currentThread = Thread.currentThread();
        Thread mainThread = Looper.getMainLooper().getThread();
        long currentId = currentThread.getId();
        // Threads are compared by id, not by reference.
        long mainId = mainThread.getId();
        if (currentId == mainId) {
            return;
        }
        throw new RuntimeException("assertMainThread failed, currThread:" + currentId + ":" + currentThread.getName() + ", mainThread:" + mainId + ":" + mainThread.getName());
    }

    public static boolean isInMainThread() {
        Thread currentThread = Thread.currentThread();
        return currentThread.getId() == Looper.getMainLooper().getThread().getId();
    }
}
