package com.galdador.downloadcenter.backgroundprocess.Util.asyntask;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Class
 *
 * @desc like Android AsyncTask, but not only for AysncTask
 * to hide multithreading from developer
 * could be apply for any other tasks that run in another thread
 * AsyncTask Feature:
 * 1. Encapsulate Handler and Threading
 * 2. For other task, just make sure if the tasks need run in a thread, and the
 * task is shareable. if so, can use AsyncTask
 */

public final class AsyncTask {
    private HandlerThread mThread;
    private SafeDispatchHandler mTaskHandler;
    private Looper mTaskLooper;

    /**
     * Creates a asyn task.
     */
    public AsyncTask() {
        this(AsyncTask.class.getSimpleName());
    }

    /**
     * Creates a asyn task with given name.
     *
     * @param name the name
     */
    public AsyncTask(String name) {
        // The thread must be started before getLooper(), which waits for a started thread's
        // looper. All tasks then run one at a time on this single thread.
        mThread = new HandlerThread(name);
        mThread.start();
        mTaskLooper = mThread.getLooper();
        mTaskHandler = new SafeDispatchHandler(mTaskLooper);
    }

    /**
     * Queue a task on the worker thread
     *
     * @param task the task
     */
    public void execute(Runnable task) {
        // drop a pending copy of the same task before queuing it again
        mTaskHandler.removeCallbacks(task);
        mTaskHandler.post(task);
    }
}
