/*
 * Stores the retry settings as given; getTimeout returns the last value passed to setTimeOut, or 0
 * before any call.
 */
package com.dalvenix.core.connect;

public class RetryPolicyImp implements RetryPolicy {
    /**
     * Milliseconds: Monitor compares it with elapsedRealtime differences.
     */
    private int mTimeout;
    private int mMaxRetryTimes;
    private int mBackoffMultiplier;

    @Override
    public void setTimeOut(int timeout) {
        mTimeout = timeout;
    }

    @Override
    public int getTimeout() {
        return mTimeout;
    }

    @Override
    public void setMaxRetryTimes(int times) {
        mMaxRetryTimes = times;
    }

    @Override
    public void setBackoffMultiplier(int multiplier) {
        mBackoffMultiplier = multiplier;
    }
}
