package com.galdador.downloadcenter.backgroundprocess.Util.asyntask;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvenix.core.log.L;

/**
 * A Handler whose failing message is logged instead of ending its thread.
 */
public class SafeDispatchHandler extends Handler {

    public SafeDispatchHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Throwable t) {
            L.error("SafeDispatchHandler", t);
        }
    }
}
