/*
 * Reads and writes Volley Cache.Entry objects in the disk cache held by HttpClient, keyed by the
 * params' cache key. Before each write it fills in any missing expiry times from the params.
 */
package com.dalvenix.core.data.transporter;

import com.android.volley.Cache;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.transporter.param.FileParams;
import com.dalvenix.core.data.transporter.param.FileResult;
import com.dalvenix.core.http.HttpClient;

/**
 * Description : transporter in disk file system
 */
public class FileTransporter extends Transporter<FileParams, FileResult> {

    @Override
    public FileResult read(FileParams params) {
        // The entry may be null when the key is absent, and the result wraps it as is.
        return new FileResult(HttpClient.getCache(params.getCacheKey()));
    }

    @Override
    public void read(FileParams params, TransportRequestListener<FileResult> listener) {
        try {
            // The listener runs on the calling thread before this method returns. A DataException
            // it throws from onResponse is passed back to its own onError.
            listener.onResponse(read(params));
        } catch (DataException e) {
            listener.onError(e);
        }
    }

    @Override
    public void write(FileParams params, FileResult response) {
        HttpClient.setCache(params.getCacheKey(), parseEntry(params, response));
    }

    @Override
    public void write(FileParams params, FileResult response, UpdateListener listener) {
        HttpClient.setDiscCacheAsync(params.getCacheKey(), parseEntry(params, response));
        // Success is reported as soon as the async call returns, without waiting for any outcome
        // of the disk write.
        listener.onUpdateSucceed();
    }

    private Cache.Entry parseEntry(FileParams params, FileResult response) {
        Cache.Entry entry = response.mRsp;
        if (entry == null) {
            return null;
        }

        long now = System.currentTimeMillis();
        // A zero time means unset and becomes now plus the configured interval. For example, now
        // 1,000 and a refresh of 60,000 give a softTtl of 61,000. The entry passed in is changed
        // in place.
        if (entry.softTtl == 0) {
            long softTtl = now + params.getCacheRefreshTimeMillis();
            // A sum that overflows to a negative value, as with an interval of Long.MAX_VALUE, is
            // clamped to Long.MAX_VALUE so the entry does not look already expired.
            entry.softTtl = softTtl < 0 ? Long.MAX_VALUE : softTtl;
        }
        if (entry.ttl == 0) {
            long ttl = now + params.getCacheExpireTimeMillis();
            entry.ttl = ttl < 0 ? Long.MAX_VALUE : ttl;
        }
        return entry;
    }

    @Override
    public boolean cancel(FileParams params) {
        return false;
    }
}
