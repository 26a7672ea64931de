package com.dalvenix.core.thread.pool;

/**
 * The factory of WorkThread.
 * User can use this interface to create any kind of WorkThread,
 * including HandlerThread or LooperThread.
 *
 */
public interface ThreadFactory {
    /**
     * Callers post to the returned thread right away. HandlerWorkFactory hands it back already
     * started.
     */
    public WorkThread newThread(String name, int priority);
}
