/*
 * Passes the entity and the caller's listener straight to readFromNet, with no cache read before
 * or after. Every outcome, including a cancel, comes from that one call.
 */
package com.dalvenix.core.http.v2.cachestrategy;

import com.dalvenix.core.data.DataEntity;
import com.dalvenix.core.data.DataListener;
import com.dalvenix.core.data.transporter.param.NetworkParams;
import com.dalvenix.core.data.transporter.param.NetworkResult;

/**
 * Answers from the network only.
 */
public class NetOnly<Rsp> extends BaseNetworkStrategy<Rsp> {
    @Override
    public void read(DataEntity<? extends NetworkParams<Rsp>, NetworkResult, Rsp> entity, DataListener<Rsp> listener) {
        readFromNet(entity, listener);
    }
}
