/*
 * Fails tasks that have outlived their retry-policy timeout, on a thread that sleeps until the
 * earliest scheduled deadline. Callers add one deadline per task with addSchedule. When woken, the
 * thread drains every deadline already reached and then sweeps both the waiting map and the cache,
 * each under its own lock. Deadlines only decide when to wake; whether a task fails depends on its
 * own start time and timeout.
 */
package com.dalvenix.core.connect;

import android.os.SystemClock;

import com.dalvenix.core.data.exception.DataException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;

/**
 * Fails the waiting and cached tasks whose timeout has passed. It wakes at each scheduled deadline.
 */
class Monitor extends Thread {
    private final Map<Integer, TaskWrapper> mWaiting;
    private final Queue<TaskWrapper> mCache;
    /**
     * Absolute wake-up times on the elapsedRealtime clock, earliest first; guarded by this
     * object's monitor.
     */
    private final PriorityQueue<Long> mDeadlines = new PriorityQueue<>();
    private volatile boolean mQuit = false;

    Monitor(TaskQueue queue, Map<Integer, TaskWrapper> waiting, Queue<TaskWrapper> cache) {
        setName("TaskMonitor");
        mWaiting = waiting;
        mCache = cache;
    }

    synchronized void addSchedule(long timeoutMs) {
        // Example: called at elapsed 1000 with 5000 gives deadline 6000; notifyAll wakes run so it
        // peeks again, in case this deadline is earlier than the one it is waiting for.
        mDeadlines.add(SystemClock.elapsedRealtime() + timeoutMs);
        notifyAll();
    }

    void quit() {
        mQuit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!mQuit) {
            synchronized (this) {
                Long next = mDeadlines.peek();
                long now = SystemClock.elapsedRealtime();
                if (next == null || next > now) {
                    try {
                        wait(next == null ? 0 : next - now);
                    } catch (InterruptedException e) {
                        // quit() or a new deadline
                    }
                    continue;
                }
                while (!mDeadlines.isEmpty() && mDeadlines.peek() <= now) {
                    mDeadlines.poll();
                }
            }
            synchronized (mWaiting) {
                expire(mWaiting.values());
            }
            synchronized (mCache) {
                expire(mCache);
            }
        }
    }

    private void expire(Collection<TaskWrapper> tasks) {
        long now = SystemClock.elapsedRealtime();
        Iterator<TaskWrapper> it = tasks.iterator();
        while (it.hasNext()) {
            TaskWrapper wrapper = it.next();
            // startTime must come from the same elapsedRealtime clock for this difference to mean
            // elapsed milliseconds.
            if (Dispatcher.sForceTimeOut || now - wrapper.startTime >= wrapper.get().getRetryPolicy().getTimeout()) {
                it.remove();
                wrapper.get().onFail(new DataException(-1, "task timeout"));
            }
        }
    }
}
