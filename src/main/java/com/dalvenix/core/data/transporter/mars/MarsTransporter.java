/*
 * Hands an HTTP request and its cancellation to the TransmitCenter singleton. The listener given
 * to read is passed on unchanged, so results arrive however TransmitCenter delivers them.
 */
package com.dalvenix.core.data.transporter.mars;

import com.dalvenix.core.connect.TransmitCenter;
import com.dalvenix.core.data.transporter.TransportRequestListener;
import com.dalvenix.core.data.transporter.http.HttpTransporter;
import com.dalvenix.core.data.transporter.param.HttpParams;
import com.dalvenix.core.data.transporter.param.HttpResult;

/**
 * Sends requests through the Mars service (TransmitCenter's task queue) instead of Volley.
 */
public class MarsTransporter extends HttpTransporter<HttpParams> {
    @Override
    public void read(HttpParams request, TransportRequestListener<HttpResult> listener) {
        TransmitCenter.instance().execute(request, listener);
    }

    @Override
    public boolean cancel(HttpParams request) {
        // The boolean is TransmitCenter's own answer for this request, returned unchanged.
        return TransmitCenter.instance().cancel(request);
    }
}
