/*
 * Base for HTTP transporters that work only through the listener-based asynchronous read and
 * cancel, which are left to subclasses. The synchronous read and both write overloads always throw
 * UnsupportedOperationException.
 */
package com.dalvenix.core.data.transporter.http;

import com.dalvenix.core.data.transporter.Transporter;
import com.dalvenix.core.data.transporter.UpdateListener;
import com.dalvenix.core.data.transporter.param.HttpParams;
import com.dalvenix.core.data.transporter.param.HttpResult;

public abstract class HttpTransporter<Req extends HttpParams>  extends Transporter<Req, HttpResult>{
    @Override
    public HttpResult read(HttpParams request) {
        // HTTP layer doesn't support synchronized read
        throw new UnsupportedOperationException();
    }

    /**
     * Writing is unsupported at this layer, with or without an UpdateListener.
     */
    @Override
    public void write(HttpParams request, HttpResult result) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void write(HttpParams request, HttpResult result, UpdateListener listener) {
        throw new UnsupportedOperationException();
    }
}
