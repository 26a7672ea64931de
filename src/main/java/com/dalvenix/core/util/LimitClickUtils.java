package com.dalvenix.core.util;

import android.os.SystemClock;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Rate limit: checkForTime answers true while the last accepted call under the key is less than
 * ms ago, and false (accepting this call) otherwise. Keys are held weakly.
 */
public class LimitClickUtils {

    private static final String DEFAULT_KEY = "";
    private final Map<Object, Long> mLastTimes = new WeakHashMap<>();

    public boolean checkForTime(long ms) {
        return checkForTime(DEFAULT_KEY, ms);
    }

    public synchronized boolean checkForTime(Object key, long ms) {
        long now = SystemClock.elapsedRealtime();
        Long last = mLastTimes.get(key);
        if (last != null && now - last < ms) {
            return true;
        }
        mLastTimes.put(key, now);
        return false;
    }
}
