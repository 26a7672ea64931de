/*
 * Defines the data-access contract shared by every strategy, typed by request params, raw
 * transport result and decoded response. It covers an asynchronous read through a DataListener, a
 * synchronous read returning the response, writes with or without an UpdateListener, and cancel by
 * entity.
 */
package com.dalvenix.core.data.strategy;

import com.dalvenix.core.data.DataEntity;
import com.dalvenix.core.data.DataListener;
import com.dalvenix.core.data.transporter.UpdateListener;
import com.dalvenix.core.data.transporter.param.Params;
import com.dalvenix.core.data.transporter.param.Result;

/**
 * Description : Strategy used to transporter
 */
public abstract class Strategy<Param extends Params, RESULT extends Result<?>, Rsp> {
    /**
     * Set only by the one-argument constructor; the no-argument constructor, which the shown
     * subclasses use, leaves it null.
     */
    private Deliver mDeliver; // 传输的分发器

    public Strategy() {
    }

    public Strategy(Deliver deliver) {
        mDeliver = deliver;
    }

    /**
     * 读取对应数据
     */
    public abstract void read(final DataEntity<? extends Param, RESULT, Rsp> entity,
                              final DataListener<Rsp> listener);

    /**
     * 读取对应数据
     */
    public abstract Rsp read(DataEntity<? extends Param, RESULT, Rsp> entity);

    /**
     * 写数据
     */
    public abstract void write(DataEntity<? extends Param, RESULT, Rsp> entity,
                               Rsp response);

    /**
     * 写数据
     */
    public abstract void write(DataEntity<? extends Param, RESULT, Rsp> entity,
                               Rsp response, UpdateListener listener);

    /**
     * 结束对应的请求
     */
    public abstract void cancel(DataEntity<? extends Param, RESULT, Rsp> entity);
}
