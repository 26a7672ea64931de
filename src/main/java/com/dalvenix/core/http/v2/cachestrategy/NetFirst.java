/*
 * Wraps the caller's listener so a network success passes straight through and a network error
 * starts a cache read. The cache's outcome replaces that error. A hit answers with the cached
 * response and the cache as source. A miss reports the original network error and source.
 */
package com.dalvenix.core.http.v2.cachestrategy;

import com.dalvenix.core.data.DataEntity;
import com.dalvenix.core.data.DataListener;
import com.dalvenix.core.data.transporter.param.NetworkParams;
import com.dalvenix.core.data.transporter.param.NetworkResult;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.transporter.Transporter;
import com.dalvenix.core.http.v2.RspCache;

/**
 * Answers from the network; when that fails, from the cache, and with the network's error when
 * the cache has nothing either.
 */
public class NetFirst<Rsp> extends BaseNetworkStrategy<Rsp> {
    @Override
    public void read(final DataEntity<? extends NetworkParams<Rsp>, NetworkResult, Rsp> entity, final DataListener<Rsp> listener) {
        readFromNet(entity, new DataListener<Rsp>() {
            @Override
            public void onResponse(Rsp response, Transporter<?, ?> source) {
                listener.onResponse(response, source);
            }

            @Override
            public void onError(final DataException netError, final Transporter<?, ?> netSource) {
                // The cache is read only after the network has failed, so a success never touches
                // the cache.
                readFromCache(entity, new CacheReadListener<Rsp>(listener) {
                    @Override
                    void onHit(RspCache<Rsp> cache, Transporter<?, ?> source) {
                        listener.onResponse(cache.getRsp(), source);
                    }

                    @Override
                    void onMiss(DataException error, Transporter<?, ?> source) {
                        // The cache's own error, if any, is dropped. The caller sees why the
                        // network failed, with the network as source.
                        listener.onError(netError, netSource);
                    }
                });
            }

            @Override
            public void onRequestCancelled() {
                // A cancel during the network read skips the cache. A cancel during the later
                // cache read reaches the listener through CacheReadListener.
                listener.onRequestCancelled();
            }
        });
    }
}
