package com.dalvenix.core.connect;

/**
 * Timeout and retries of a task, copied from its request.
 */
public interface RetryPolicy {
    void setTimeOut(int timeout);

    int getTimeout();

    void setMaxRetryTimes(int times);

    void setBackoffMultiplier(int multiplier);
}
