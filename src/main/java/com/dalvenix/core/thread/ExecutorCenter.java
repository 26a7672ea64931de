/*
 * Runs WorkRunnable tasks on one shared scheduled pool, created with one more thread than
 * ParamBuild.CPU_COUNT when the lazily built singleton is first requested. post, postDelay and
 * submitDelay wrap each task so its exceptions are caught and slow runs are reported.
 * submitPollingTask instead hands the raw task to the underlying ScheduledThreadPoolExecutor at a
 * fixed rate. A null task is logged and dropped.
 */
package com.dalvenix.core.thread;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.log.L;
import com.dalvenix.core.thread.pool.LogUtil;
import com.dalvenix.core.thread.pool.Pools;
import com.dalvenix.core.thread.pool.ScheduledExecutor;
import com.dalvenix.core.thread.pool.ScheduledExecutorAdapter;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorCenter {
    private static final String TAG = "ExecutorCenter";
    /**
     * In milliseconds: a non-keep run longer than this is logged as an error.
     */
    private static final int RUN_TIME_NORMAL = 2 * 1000;
    // 10 s
    private static final int RUN_TIME_MAX = 10 * 1000;
    /**
     * Static but assigned by the private constructor, so it is set only once getInstance has run.
     */
    private static ScheduledExecutor mExecutor;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ExecutorCenter msInstance;

    public static ExecutorCenter getInstance() {
        if (null == msInstance) {
            synchronized (ExecutorCenter.class) {
                if (null == msInstance) {
                    msInstance = new ExecutorCenter();
                }
            }
        }
        return msInstance;
    }

    private ExecutorCenter() {
        mExecutor = Pools.newScheduledThreadPoolExecutor("self-executor", ParamBuild.CPU_COUNT + 1);
    }

    public static void setLogger(LogUtil.Logger logger) {
        LogUtil.setLog(logger);
    }

    /**
     * The key is ignored, and every caller gets the same shared executor.
     */
    public ScheduledExecutor getExecutor(String key) {
        return mExecutor;
    }

    public void post(final WorkRunnable runnable) {
        if (checkNull(runnable)) {
            return;
        }
        mExecutor.execute(getRealRun(runnable));
    }

    public void postDelay(final WorkRunnable runnable, long delayed) {
        if (checkNull(runnable)) {
            return;
        }
        mExecutor.execute(getRealRun(runnable), delayed);
    }

    public Future submitDelay(final WorkRunnable runnable, long delayed) {
        if (checkNull(runnable)) {
            return null;
        }
        return mExecutor.submit(getRealRun(runnable), delayed);
    }

    public Future submitPollingTask(WorkRunnable runnable, long initialDelay, long delay, TimeUnit unit) {
        if (checkNull(runnable)) {
            return null;
        }

        Future future = null;

        // Works only when the pool is a ScheduledExecutorAdapter over a
        // ScheduledThreadPoolExecutor, otherwise null is returned; the task goes in unwrapped,
        // without the exception catch and timing of getRealRun.
        if (mExecutor instanceof ScheduledExecutorAdapter) {
            Executor pollingExecutor = ((ScheduledExecutorAdapter) mExecutor).getExecutor();
            if (pollingExecutor == null || !(pollingExecutor instanceof ScheduledThreadPoolExecutor)) {
                return null;
            }
            future = ((ScheduledThreadPoolExecutor) pollingExecutor).scheduleAtFixedRate(runnable, initialDelay, delay, unit);
        }

        return future;
    }

    private Runnable getRealRun(final WorkRunnable runnable) {
        return new Runnable() {
            @Override
            public void run() {
                // Only Exception is caught and reported with the task's tag; an Error passes
                // through.
                try {
                    long start = System.currentTimeMillis();
                    runnable.run();
                    long useTime = System.currentTimeMillis() - start;
                    // Tasks whose isKeep returns true skip the timing checks; otherwise, e.g., a 3
                    // s run logs an error and a 12 s run goes to crashIfDebug.
                    if (!runnable.isKeep()) {
                        if (useTime > RUN_TIME_MAX) {
                            CoreUtils.crashIfDebug("[ExecutorCenter] 耗时：run = %s, useTime = %d", runnable.getTag(), useTime);
                        } else if (useTime > RUN_TIME_NORMAL) {
                            L.error(TAG, "耗时：run = %s, useTime = %d", runnable.getTag(), useTime);
                        }
                    }
                } catch (Exception e) {
                    CoreUtils.crashIfDebug(e, "Executor(%s) Exception", runnable.getTag());
                }
            }
        };
    }

    /**
     * Returns true for a null task so callers return early, and the submit methods then return
     * null.
     */
    private boolean checkNull(Runnable runnable) {
        if (null == runnable) {
            L.info(TAG, "runnable null!!!!");
            return true;
        }
        return false;
    }
}
