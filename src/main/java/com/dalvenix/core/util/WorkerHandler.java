package com.dalvenix.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler that runs a task at once when the caller is already on its thread.
 */
public class WorkerHandler extends Handler {

    public WorkerHandler(Looper looper) {
        super(looper);
    }

    public void optPost(Runnable r) {
        if (Looper.myLooper() == getLooper()) {
            r.run();
        } else {
            post(r);
        }
    }

    public void optPostDelay(Runnable r, long delayMillis) {
        if (delayMillis <= 0) {
            optPost(r);
        } else {
            postDelayed(r, delayMillis);
        }
    }
}
