/*
 * Binds one transporter to the Strategy contract. Params come from the entity; raw results are
 * decoded through entity.decodeResponse on reads, and responses are encoded through
 * entity.encodeResponse before writes. The synchronous calls keep errors to themselves, returning
 * null or dropping the write, while the listener variants report them. The transporter can be
 * replaced at any time, and callbacks name whichever one the field holds when they run.
 */
package com.dalvenix.core.data.strategy;

import com.dalvenix.core.data.DataEntity;
import com.dalvenix.core.data.DataListener;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.transporter.TransportRequestListener;
import com.dalvenix.core.data.transporter.Transporter;
import com.dalvenix.core.data.transporter.UpdateListener;
import com.dalvenix.core.data.transporter.param.Params;
import com.dalvenix.core.data.transporter.param.Result;

public abstract class SingleStrategy<Param extends Params, RESULT extends Result<?>,
        Rsp> extends Strategy<Param, RESULT, Rsp> {

    /**
     * Reported as the source of every response and error, and read from the field when a callback
     * runs rather than captured when the request starts.
     */
    private Transporter<Param, RESULT> mTransporter; // 数据传输器

    public SingleStrategy(Transporter<Param, RESULT> transporter) {
        mTransporter = transporter;
    }

    public Transporter<Param, RESULT> getTransporter() {
        return mTransporter;
    }

    public void setTransporter(Transporter<Param, RESULT> transporter) {
        mTransporter = transporter;
    }

    /**
     * 读取对应数据
     */
    @Override
    public void read(final DataEntity<? extends Param, RESULT, Rsp> entity,
                     final DataListener<Rsp> listener) {
        mTransporter.read(entity.getRequestParams(), new TransportRequestListener<RESULT>() {
            @Override
            public void onResponse(RESULT response) throws DataException {
                // A DataException from decodeResponse propagates out of onResponse, and the shown
                // transporters route it to onError below.
                listener.onResponse(entity.decodeResponse(response), mTransporter);
            }

            @Override
            public void onError(DataException e) {
                listener.onError(e, mTransporter);
            }

            @Override
            public void onCancelled() {
                listener.onRequestCancelled();
            }
        });
    }

    @Override
    public Rsp read(DataEntity<? extends Param, RESULT, Rsp>
                            entity) {
        try {
            // Any DataException from the read or the decode gives null, so null can mean a failure
            // as well as a missing value.
            return entity.decodeResponse(mTransporter.read(entity.getRequestParams()));
        } catch (DataException e) {
            return null;
        }
    }

    /**
     * 写数据
     */
    @Override
    public void write(DataEntity<? extends Param, RESULT, Rsp> entity,
                      Rsp response) {
        try {
            // Encoding failures are dropped silently, and nothing is written when encoding fails.
            mTransporter.write(entity.getRequestParams(), entity.encodeResponse(response));
        } catch (DataException e) {
            /*ignore*/
        }
    }

    @Override
    public void write(DataEntity<? extends Param, RESULT, Rsp> entity,
                      Rsp response, UpdateListener listener) {
        try {
            mTransporter.write(entity.getRequestParams(),
                    entity.encodeResponse(response), listener);
        } catch (DataException e) {
            // Only encodeResponse can throw DataException here, since Transporter.write declares
            // none. The transporter reports its own write outcome through the listener.
            listener.onUpdateError(e);
        }
    }

    @Override
    public void cancel(DataEntity<? extends Param, RESULT, Rsp> entity) {
        getTransporter().cancel(entity.getRequestParams());
    }
}
