package com.dalvenix.core.thread.pool;

/**
 * Represent an thread and it's task list.
 * There will be a background thread running,
 * and push the Job to it's task queue.
 *
 */
public interface WorkThread {
    /**
     * Post a Job for this worker to run.
     * @param job the Job to be runned.
     * @param delay the delay time to run the Job.
     */
    public void post(Runnable job, long delay);

}
