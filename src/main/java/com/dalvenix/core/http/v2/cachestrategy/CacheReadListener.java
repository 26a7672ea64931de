package com.dalvenix.core.http.v2.cachestrategy;

import com.dalvenix.core.data.DataListener;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.transporter.Transporter;
import com.dalvenix.core.http.v2.RspCache;

/**
 * Splits a cache read into a hit (a response not past its expiry) and a miss (nothing usable, or
 * a read error); a cancel goes to the caller's listener.
 */
abstract class CacheReadListener<Rsp> implements DataListener<RspCache<Rsp>> {
    private final DataListener<Rsp> mListener;

    CacheReadListener(DataListener<Rsp> listener) {
        mListener = listener;
    }

    abstract void onHit(RspCache<Rsp> cache, Transporter<?, ?> source);

    abstract void onMiss(DataException error, Transporter<?, ?> source);

    @Override
    public void onResponse(RspCache<Rsp> cache, Transporter<?, ?> source) {
        if (cache.isEmpty()) {
            onMiss(null, source);
        } else {
            onHit(cache, source);
        }
    }

    @Override
    public void onError(DataException error, Transporter<?, ?> source) {
        onMiss(error, source);
    }

    @Override
    public void onRequestCancelled() {
        mListener.onRequestCancelled();
    }
}
