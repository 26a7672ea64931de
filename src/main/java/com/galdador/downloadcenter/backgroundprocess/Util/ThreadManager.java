package com.galdador.downloadcenter.backgroundprocess.Util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.galdador.downloadcenter.backgroundprocess.Util.asyntask.SafeDispatchHandler;

/**
 * Runs work by thread type: 2 is the main thread, any other type is one background worker thread.
 */
public class ThreadManager {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Handler sWorkHandler;

    private static synchronized Handler getHandler(int type) {
        if (type == 2) {
            return sMainHandler;
        }
        // A worker whose looper has quit is replaced.
        if (sWorkHandler == null || !sWorkHandler.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("ThreadManager");
            thread.start();
            sWorkHandler = new SafeDispatchHandler(thread.getLooper());
        }
        return sWorkHandler;
    }

    public static void post(int type, Runnable runnable) {
        getHandler(type).post(runnable);
    }

    public static void postDelayed(int type, Runnable runnable, long delayMillis) {
        getHandler(type).postDelayed(runnable, delayMillis);
    }

    public static void post(int type, Runnable pre, Runnable task, Runnable callback, boolean callbackOnMain) {
        post(type, pre, task, callback, callbackOnMain, 0L);
    }

    /**
     * After the delay, runs pre and task on the type's thread, then callback on the main thread
     * when callbackOnMain is set, else on that same thread.
     */
    public static void post(final int type, final Runnable pre, final Runnable task, final Runnable callback,
                            final boolean callbackOnMain, long delayMillis) {
        postDelayed(type, new Runnable() {
            @Override
            public void run() {
                if (pre != null) {
                    pre.run();
                }
                if (task != null) {
                    task.run();
                }
                if (callback != null) {
                    if (callbackOnMain) {
                        post(2, callback);
                    } else {
                        callback.run();
                    }
                }
            }
        }, delayMillis);
    }

    public static void removeRunnable(Runnable runnable) {
        sMainHandler.removeCallbacks(runnable);
        synchronized (ThreadManager.class) {
            if (sWorkHandler != null) {
                sWorkHandler.removeCallbacks(runnable);
            }
        }
    }
}
