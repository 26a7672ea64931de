package com.dalvenix.core.util;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.Executor;

/**
 * An Executor over a Handler: a given one, or one on a thread of its own.
 */
public class HandlerExecutor implements Executor {

    private final Handler mHandler;

    public HandlerExecutor(String threadName) {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public HandlerExecutor(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void execute(Runnable command) {
        mHandler.post(command);
    }

    public Handler getHandler() {
        return mHandler;
    }
}
