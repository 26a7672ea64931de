/*
 * Adapts a ScheduledExecutorService to the ScheduledExecutor interface, turning millisecond delays
 * into schedule calls and passing undelayed execute straight to the wrapped service.
 */
package com.dalvenix.core.thread.pool;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduledExecutorAdapter implements ScheduledExecutor {
    private ScheduledExecutorService mExecutor;

    public ScheduledExecutorAdapter(ScheduledExecutorService executor) {
        if (executor == null) {
            throw new NullPointerException("ScheduledThreadPoolExecutor may not be null");
        }
        this.mExecutor = executor;
    }

    @Override
    public void execute(Runnable command, long delay) {
        mExecutor.schedule(command, delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public void execute(Runnable command) {
        mExecutor.execute(command);
    }

    @Override
    public Future<?> submit(Runnable command, long delay) {
        // The ScheduledFuture from schedule is returned as the task's Future; a delay of zero or
        // less runs the task as soon as possible.
        return mExecutor.schedule(command, delay, TimeUnit.MILLISECONDS);
    }

    public Executor getExecutor() {
        return mExecutor;
    }
}
