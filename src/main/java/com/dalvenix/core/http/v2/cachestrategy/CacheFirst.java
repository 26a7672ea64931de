package com.dalvenix.core.http.v2.cachestrategy;

import com.dalvenix.core.data.DataEntity;
import com.dalvenix.core.data.DataListener;
import com.dalvenix.core.data.transporter.param.NetworkParams;
import com.dalvenix.core.data.transporter.param.NetworkResult;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.transporter.Transporter;
import com.dalvenix.core.http.v2.RspCache;

/**
 * Answers from the cache when it holds an answer not past its expiry (refreshing it from the
 * network, unanswered, once it is due), else from the network.
 */
public class CacheFirst<Rsp> extends BaseNetworkStrategy<Rsp> {
    @Override
    public void read(final DataEntity<? extends NetworkParams<Rsp>, NetworkResult, Rsp> entity, final DataListener<Rsp> listener) {
        readFromCache(entity, new CacheReadListener<Rsp>(listener) {
            @Override
            void onHit(RspCache<Rsp> cache, Transporter<?, ?> source) {
                listener.onResponse(cache.getRsp(), source);
                if (cache.needRefresh()) {
                    readFromNetSilently(entity);
                }
            }

            @Override
            void onMiss(DataException error, Transporter<?, ?> source) {
                readFromNet(entity, listener);
            }
        });
    }
}
