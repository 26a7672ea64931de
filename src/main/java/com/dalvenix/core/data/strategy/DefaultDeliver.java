/*
 * Runs a runnable either on the main looper or on a shared background handler, chosen per instance
 * by the constructor flag. It runs the runnable at once when already on that looper and posts it
 * otherwise.
 */
package com.dalvenix.core.data.strategy;

import android.os.Handler;
import android.os.Looper;

import com.dalvenix.core.util.HandlerExecutor;

/**
 * Description : default delivery module
 */
public class DefaultDeliver extends Deliver {
    private boolean mBackground;

    private static final HandlerExecutor sMainExecutor = new HandlerExecutor(
            new Handler(Looper.getMainLooper()));
    private static final HandlerExecutor sBackgroundExecutor = new HandlerExecutor(
            "http_function_background");

    public DefaultDeliver(boolean background) {
        mBackground = background;
    }

    @Override
    public void deliver(Runnable runnable) {
        Handler handler = mBackground ?
                sBackgroundExecutor.getHandler() : sMainExecutor.getHandler();
        // When the caller is already on the target looper, delivery is synchronous, so the
        // runnable has finished before deliver returns.
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
