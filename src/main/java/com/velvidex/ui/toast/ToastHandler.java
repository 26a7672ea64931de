package com.velvidex.ui.toast;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.dalvenix.core.log.L;

/**
 * Wraps the handler of a toast's TN: on API 25 a toast whose window token is gone throws
 * BadTokenException from handleMessage, which this catches instead of crashing the app.
 */
class ToastHandler extends Handler {

    private final Handler mImpl;

    ToastHandler(Handler impl) {
        super(impl.getLooper());
        mImpl = impl;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            mImpl.handleMessage(msg);
        } catch (WindowManager.BadTokenException e) {
            L.error("ToastHandler", "toast window token is gone: " + e.getMessage());
        }
    }
}
