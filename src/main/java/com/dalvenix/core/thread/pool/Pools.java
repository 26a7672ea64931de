/*
 * Builds named scheduled thread pools and returns each one wrapped in ScheduledExecutorAdapter.
 */
package com.dalvenix.core.thread.pool;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class Pools {

    /**
     * A pool of coreSize threads named name-1, name-2, ...
     */
    public static ScheduledExecutor newScheduledThreadPoolExecutor(final String name, int coreSize) {
        // Each pool gets its own counter, so numbering starts at 1 per pool. With name "io", the
        // threads are io-1, io-2 and so on.
        final AtomicInteger count = new AtomicInteger();
        return new ScheduledExecutorAdapter(new ScheduledThreadPoolExecutor(coreSize, new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "-" + count.incrementAndGet());
            }
        }));
    }
}
