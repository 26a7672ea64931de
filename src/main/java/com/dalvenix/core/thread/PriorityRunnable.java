/*
 * Runnable base carrying a string key set at construction and readable by subclasses.
 */
package com.dalvenix.core.thread;

public abstract class PriorityRunnable implements Runnable {

    private String mKey;

    protected String getKey() {
        return mKey;
    }

    public PriorityRunnable(String key) {
        mKey = key;
    }
}
