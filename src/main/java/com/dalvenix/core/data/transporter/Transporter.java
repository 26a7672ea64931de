/*
 * Base type for a data source addressed by request params. It offers synchronous and
 * listener-based reads, writes with or without an UpdateListener, and cancel, and instances order
 * by a mutable priority.
 */
package com.dalvenix.core.data.transporter;

import com.dalvenix.core.data.transporter.param.Params;
import com.dalvenix.core.data.transporter.param.Result;

public abstract class Transporter<Req extends Params, Rsp extends Result> implements Comparable<Transporter> {
    private volatile int mPriority;

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    @Override
    public synchronized int compareTo(Transporter other) {
        if (other == null) {
            return 0;
        }

        // Higher priority sorts first, and a null other counts as equal. With this at 1 and other
        // at 5 the result is 4, so this sorts after other.
        return other.getPriority() - getPriority();
    }

    /**
     * Read data
     */
    public abstract Rsp read(Req params);

    /**
     * Read data
     *
     * @param listener callback of DataTransport
     */
    public abstract void read(Req request,
                              TransportRequestListener<Rsp> listener);

    /**
     * Write data
     */
    public abstract void write(Req params, Rsp response);

    /**
     * Write data
     */
    public abstract void write(Req params, Rsp response, UpdateListener listener);

    /**
     * cancel DataTransport
     */
    public abstract boolean cancel(Req params);

}
