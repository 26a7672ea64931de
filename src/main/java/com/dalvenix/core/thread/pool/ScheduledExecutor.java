package com.dalvenix.core.thread.pool;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * An Executor that also takes a delay in milliseconds. submit returns a Future that can cancel or
 * await the delayed task.
 */
public interface ScheduledExecutor extends Executor {
    /**
     * Execute command with delay millisecond .
     *
     * @param command the runnable task
     * @param delay   delay time in Millisecond.
     */
    void execute(Runnable command, long delay);

    /**
     * Submits a Runnable task for execution and returns a Future representing that task. The
     * Future's get method will return its result upon successful completion.
     *
     * @param task the task to submit
     * @param delay   delay time in Millisecond.
     * @return a Future representing pending completion of the task
     */
    public Future<?> submit(Runnable task, long delay);
}
