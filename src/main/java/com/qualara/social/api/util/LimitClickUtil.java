package com.qualara.social.api.util;

import android.os.SystemClock;

import java.util.WeakHashMap;

/**
 * Drops repeated clicks: checkForTime is true when the same key was checked less than the given
 * time ago.
 */
public class LimitClickUtil {

    private final WeakHashMap<Object, Long> mLastTimes = new WeakHashMap<>();

    public boolean checkForTime(Object key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = mLastTimes.get(key);
        if (last != null && now - last < intervalMs) {
            return true;
        }
        mLastTimes.put(key, now);
        return false;
    }
}
