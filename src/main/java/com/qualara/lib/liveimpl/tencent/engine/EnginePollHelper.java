package com.qualara.lib.liveimpl.tencent.engine;

import android.os.Handler;
import android.os.Looper;

import com.dalvenix.core.CoreValue;
import com.tencent.TMG.ITMGContext;

/**
 * GME hands its events to the delegate only from ITMGContext.Poll, so while the engine lives this
 * polls it every 33 ms on the main thread.
 */
public class EnginePollHelper {
    private static final int POLL_INTERVAL_MS = 33;
    private static EnginePollHelper sPollHelper;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            ITMGContext.GetInstance(CoreValue.gContext).Poll();
            mHandler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    public static synchronized void createEnginePollHelper() {
        if (sPollHelper == null) {
            sPollHelper = new EnginePollHelper();
        }
        sPollHelper.mHandler.removeCallbacks(sPollHelper.mPoll);
        sPollHelper.mHandler.postDelayed(sPollHelper.mPoll, POLL_INTERVAL_MS);
    }

    public static synchronized void destroyEnginePollHelper() {
        if (sPollHelper != null) {
            sPollHelper.mHandler.removeCallbacks(sPollHelper.mPoll);
            sPollHelper = null;
        }
    }
}
