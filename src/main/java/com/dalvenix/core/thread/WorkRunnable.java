/*
 * Task base for ExecutorCenter: the tag names it in logs, and isKeep returning true skips the
 * slow-run checks.
 */
package com.dalvenix.core.thread;

public abstract class WorkRunnable implements Runnable {

    public boolean isKeep() {
        return false;
    }

    public abstract String getTag();
}
