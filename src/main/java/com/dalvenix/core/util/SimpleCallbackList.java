package com.dalvenix.core.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A thread-safe list of callbacks, each held once.
 */
public class SimpleCallbackList<T> {

    private final CopyOnWriteArrayList<T> mCallbacks = new CopyOnWriteArrayList<>();

    public void addCallback(T callback) {
        mCallbacks.addIfAbsent(callback);
    }

    public void removeCallback(T callback) {
        mCallbacks.remove(callback);
    }

    /**
     * A snapshot, safe to walk while callbacks are added or removed.
     */
    public Object[] collectCallbacks() {
        return mCallbacks.toArray();
    }
}
