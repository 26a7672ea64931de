/*
 * A transporter whose read does nothing and never calls the listener, and whose cancel always
 * reports that nothing was cancelled.
 */
package com.dalvenix.core.data.transporter.http;

import com.dalvenix.core.data.transporter.TransportRequestListener;
import com.dalvenix.core.data.transporter.param.HttpParams;
import com.dalvenix.core.data.transporter.param.HttpResult;

public class ServiceTransporter extends HttpTransporter<HttpParams> {

    @Override
    public void read(HttpParams request, final TransportRequestListener<HttpResult> listener) {
        // Not implemented; the request is ignored
    }

    @Override
    public boolean cancel(HttpParams request) {
        return false;
    }
}
