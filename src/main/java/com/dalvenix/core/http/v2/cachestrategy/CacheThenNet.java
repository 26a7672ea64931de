/*
 * Reads the cache first through readFromCache, and CacheReadListener decides hit or miss. Either
 * way, the network is read next with the caller's listener.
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
 * Answers from the cache when it holds an answer, then from the network: a hit is answered twice.
 */
public class CacheThenNet<Rsp> extends BaseNetworkStrategy<Rsp> {
    @Override
    public void read(final DataEntity<? extends NetworkParams<Rsp>, NetworkResult, Rsp> entity, final DataListener<Rsp> listener) {
        readFromCache(entity, new CacheReadListener<Rsp>(listener) {
            @Override
            void onHit(RspCache<Rsp> cache, Transporter<?, ?> source) {
                // The cached answer goes out before the network read starts. On a hit the listener
                // is called twice: first with the cache as source, then with the network's answer
                // or error.
                listener.onResponse(cache.getRsp(), source);
                readFromNet(entity, listener);
            }

            @Override
            void onMiss(DataException error, Transporter<?, ?> source) {
                // A miss, including a read error, is not reported; only the network's outcome
                // reaches the listener.
                readFromNet(entity, listener);
            }
        });
    }
}
