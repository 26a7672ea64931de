package com.dalvenix.core.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Rate limit: checkForTime answers true while the last accepted call under the key is less than
 * ms ago, and false (accepting this call) otherwise.
 */
public class LimitClickUtils {

    private static final String DEFAULT_KEY = "";
    private final Map<String, Long> mLastTimes = new HashMap<>();

    public boolean checkForTime(int ms) {
        return checkForTime(DEFAULT_KEY, ms);
    }

    public synchronized boolean checkForTime(String key, int ms) {
        long now = SystemClock.elapsedRealtime();
        Long last = mLastTimes.get(key);
        if (last != null && now - last < ms) {
            return true;
        }
        mLastTimes.put(key, now);
        return false;
    }
}
