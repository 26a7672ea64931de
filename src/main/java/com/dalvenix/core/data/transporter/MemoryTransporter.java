/*
 * Keeps decoded responses in an Android LruCache keyed by the params' cache key, stamping any
 * missing refresh and expiry times on each write. Reads answer synchronously and never return
 * null.
 */
package com.dalvenix.core.data.transporter;

import android.util.LruCache;

import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.transporter.param.CacheParams;
import com.dalvenix.core.data.transporter.param.MemoryResult;
import com.google.protobuf.nano.MessageNano;

/**
 * Description : transporter in memory
 */
public class MemoryTransporter extends Transporter<CacheParams, MemoryResult> {
    private static final int DEFAULT_CACHE_BYTES = 2 * 1024 * 1024; // 默认2M
    /**
     * Protected so that subclasses can swap in a cache with their own sizing.
     */
    protected LruCache<String, MemoryResult> mCache;

    public MemoryTransporter() {
        this(new LruCache<String, MemoryResult>(DEFAULT_CACHE_BYTES) {
            @Override
            protected int sizeOf(String key, MemoryResult value) {
                // An answer weighs its key and its wire size, so the cache keeps about 2 MB.
                Object rsp = value.mRsp;
                // For example, a 3-character key with a 500-byte message weighs 503, while any
                // value that is not a MessageNano weighs only its key length.
                return key.length() + (rsp instanceof MessageNano ? ((MessageNano) rsp).getSerializedSize() : 0);
            }
        });
    }
    public MemoryTransporter(LruCache<String, MemoryResult> cache) {
        mCache = cache;
    }

    @Override
    public MemoryResult read(CacheParams params) {
        MemoryResult result = mCache.get(params.getCacheKey());
        // A miss yields a result with a null mRsp rather than null, which CacheStrategy relies on
        // when it reads mRsp directly. A stored result is returned without looking at its ttl or
        // softTtl.
        if (result == null) {
            result = new MemoryResult(null);
        }
        return result;
    }

    @Override
    public void read(CacheParams params, TransportRequestListener<MemoryResult> listener) {
        try {
            // The listener is called on this thread before read returns, and a DataException from
            // its onResponse goes to its onError.
            listener.onResponse(read(params));
        } catch (DataException e) {
            listener.onError(e);
        }
    }

    @Override
    public void write(CacheParams params, MemoryResult response) {
        mCache.put(params.getCacheKey(), parseMemoryResult(params, response));
    }

    @Override
    public void write(CacheParams params, MemoryResult response, UpdateListener listener) {
        write(params, response);
        // Success follows the put, so the update is already applied when onUpdateSucceed runs.
        listener.onUpdateSucceed();
    }

    private MemoryResult parseMemoryResult(CacheParams params,
                                           MemoryResult response) {
        MemoryResult result = response;
        if (result == null) {
            return null;
        }

        long now = System.currentTimeMillis();
        // Unset times are filled the same way as in FileTransporter: now plus the interval,
        // clamped to Long.MAX_VALUE on overflow. The result passed in is changed in place.
        if (result.softTtl == 0) {
            long softTtl = now + params.getCacheRefreshTimeMillis();
            result.softTtl = softTtl < 0 ? Long.MAX_VALUE : softTtl;
        }
        if (result.ttl == 0) {
            long ttl = now + params.getCacheExpireTimeMillis();
            result.ttl = ttl < 0 ? Long.MAX_VALUE : ttl;
        }
        return result;
    }

    @Override
    public boolean cancel(CacheParams params) {
        return false;
    }
}
