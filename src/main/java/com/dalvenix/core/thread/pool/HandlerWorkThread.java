/*
 * Wraps an Android HandlerThread as a WorkThread: start() launches the looper thread and binds a
 * Handler to it, and post() queues jobs on that Handler.
 */
package com.dalvenix.core.thread.pool;

import android.os.Handler;
import android.os.HandlerThread;

class HandlerWorkThread extends HandlerThread implements WorkThread {

    private Handler mHandler = null;

    public HandlerWorkThread(String name) {
        super(name);
    }

    public HandlerWorkThread(String name, int priority) {
        super(name, priority);
    }

    public void post(Runnable Job, long delay) {
        if (0L == delay) {
            mHandler.post(Job);
        } else {
            mHandler.postDelayed(Job, delay);
        }
    }

    public synchronized void start() {
        super.start();
        // getLooper() waits until the new thread's looper exists.
        mHandler = new Handler(getLooper());
    }
}
