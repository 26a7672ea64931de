/*
 * Creates a HandlerWorkThread with the given name and priority, and starts it before returning it.
 */
package com.dalvenix.core.thread.pool;

public class HandlerWorkFactory implements ThreadFactory {
    public WorkThread newThread(String name, int priority) {
        HandlerWorkThread thread = new HandlerWorkThread(name, priority);
        thread.start();
        return thread;
    }
}
