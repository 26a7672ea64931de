/*
 * Serves cached responses from two tiers: an in-memory LRU first, then the HttpClient disk cache.
 * A disk hit is decoded and validated, then copied into memory so the next read is answered from
 * memory. Writes go to memory first and then, after encoding, to disk, and cancel is passed to
 * both tiers. Each instance owns its own memory tier, while the disk tier is reached through
 * static HttpClient calls keyed by the cache key.
 */
package com.dalvenix.core.data.strategy;

import com.android.volley.Cache;
import com.dalvenix.core.data.DataEntity;
import com.dalvenix.core.data.DataListener;
import com.dalvenix.core.data.exception.CacheNotFoundError;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.exception.ParseException;
import com.dalvenix.core.data.transporter.FileTransporter;
import com.dalvenix.core.data.transporter.MemoryTransporter;
import com.dalvenix.core.data.transporter.TransportRequestListener;
import com.dalvenix.core.data.transporter.Transporter;
import com.dalvenix.core.data.transporter.UpdateListener;
import com.dalvenix.core.data.transporter.param.CacheParams;
import com.dalvenix.core.data.transporter.param.CacheResult;
import com.dalvenix.core.data.transporter.param.FileResult;
import com.dalvenix.core.data.transporter.param.MemoryResult;

public class CacheStrategy<Rsp> extends Strategy<CacheParams, CacheResult, Rsp> {
    private MemoryTransporter mMemoryTransporter = new MemoryTransporter();
    private FileTransporter mFileTransporter = new FileTransporter();

    @SuppressWarnings("unchecked")
    @Override
    public Rsp read(final DataEntity<? extends CacheParams, CacheResult, Rsp> entity) {
        // The read below answers on this thread before it returns; a miss or an error gives null.
        final Object[] holder = new Object[1];
        read(entity, new DataListener<Rsp>() {
            @Override
            public void onResponse(Rsp response, Transporter<?, ?> source) {
                holder[0] = response;
            }

            @Override
            public void onError(DataException error, Transporter<?, ?> source) {
            }

            @Override
            public void onRequestCancelled() {
            }
        });
        return (Rsp) holder[0];
    }

    @SuppressWarnings("unchecked")
    @Override
    public void read(final DataEntity<? extends CacheParams, CacheResult, Rsp> entity,
                     final DataListener<Rsp> listener) {
        final CacheParams params = entity.getRequestParams();
        // MemoryTransporter.read never returns null; a miss comes back as a result whose mRsp is
        // null.
        MemoryResult memory = mMemoryTransporter.read(params);
        // using try-catch to Avoid Cast Exception
        Rsp rsp;
        try {
            rsp = (Rsp) memory.mRsp;
        } catch (ClassCastException e) {
            // If the cast fails, the memory slot for this key is overwritten with an empty result,
            // so a later read falls through to disk instead of failing the same way.
            mMemoryTransporter.write(params, new MemoryResult(null));
            listener.onError(new ParseException(e), mMemoryTransporter);
            return;
        }
        if (memory.mRsp != null) {
            // A memory hit ends the read here, with the memory transporter as source, and the disk
            // cache is not touched.
            listener.onResponse(rsp, mMemoryTransporter);
            return;
        }

        // FileTransporter calls this listener before read returns. It also turns a DataException
        // thrown from onResponse, such as one from decodeResponse or validateResponse, into a call
        // to onError below.
        mFileTransporter.read(params, new TransportRequestListener<FileResult>() {
            @Override
            public void onResponse(FileResult response) throws DataException {
                Cache.Entry entry = response.mRsp;
                if (entry == null) {
                    listener.onError(new CacheNotFoundError(), mFileTransporter);
                } else {
                    Rsp rsp = entity.decodeResponse(new CacheResult(entry));
                    entity.validateResponse(rsp);
                    // Only an entry that decoded and validated is promoted into memory.
                    mMemoryTransporter.write(params, new MemoryResult(rsp));
                    listener.onResponse(rsp, mFileTransporter);
                }
            }

            @Override
            public void onError(DataException e) {
                // Any disk or decode error first passes a null entry for this key to
                // HttpClient.setCache, then reports the error.
                mFileTransporter.write(params, new FileResult(null));
                listener.onError(e, mFileTransporter);
            }

            @Override
            public void onCancelled() {
                listener.onRequestCancelled();
            }
        });
    }

    @Override
    public void write(DataEntity<? extends CacheParams, CacheResult, Rsp> entity,
                      Rsp response) {
        CacheParams params = entity.getRequestParams();
        // Memory is updated before encoding. If encoding throws ParseException, the memory tier
        // holds the new response while disk keeps its old entry.
        mMemoryTransporter.write(params, new MemoryResult(response));
        try {
            CacheResult cacheResult = entity.encodeResponse(response);
            mFileTransporter.write(params, new FileResult(cacheResult.mRsp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void write(DataEntity<? extends CacheParams, CacheResult, Rsp> entity,
                      Rsp response, UpdateListener listener) {
        CacheParams params = entity.getRequestParams();
        // The same listener goes to both tiers, so a full success calls onUpdateSucceed twice. On
        // an encoding failure it is called once, by the memory write, and onUpdateError is not
        // called.
        mMemoryTransporter.write(params, new MemoryResult(response), listener);
        try {
            CacheResult cacheResult = entity.encodeResponse(response);
            mFileTransporter.write(params, new FileResult(cacheResult.mRsp), listener);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel(DataEntity<? extends CacheParams, CacheResult, Rsp> entity) {
        CacheParams params = entity.getRequestParams();
        // Both transporters used here return false and do nothing on cancel.
        mMemoryTransporter.cancel(params);
        mFileTransporter.cancel(params);
    }
}
