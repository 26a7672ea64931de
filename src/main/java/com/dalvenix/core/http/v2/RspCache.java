package com.dalvenix.core.http.v2;

/**
 * A cached response with its expiry (ttl) and refresh (softTtl) times, in wall-clock millis.
 */
public class RspCache<Rsp> {
    private final Rsp mRsp;
    private final long mTtl;
    private final long mSoftTtl;

    public RspCache(Rsp rsp, long ttl, long softTtl) {
        mRsp = rsp;
        mTtl = ttl;
        mSoftTtl = softTtl;
    }

    public static <T> RspCache<T> emptyCache() {
        return new RspCache<>(null, 0, 0);
    }

    public Rsp getRsp() {
        return mRsp;
    }

    /**
     * No response, or one past its expiry.
     */
    public boolean isEmpty() {
        return mRsp == null || mTtl < System.currentTimeMillis();
    }

    public boolean needRefresh() {
        return mSoftTtl < System.currentTimeMillis();
    }
}
