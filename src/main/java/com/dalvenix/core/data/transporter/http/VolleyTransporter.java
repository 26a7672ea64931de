/*
 * Starts each read on the HttpVolleyRequest obtained for its params, and cancels by looking up the
 * request for the same params.
 */
package com.dalvenix.core.data.transporter.http;

import com.dalvenix.core.data.transporter.TransportRequestListener;
import com.dalvenix.core.data.transporter.param.HttpParams;
import com.dalvenix.core.data.transporter.param.HttpResult;

public class VolleyTransporter extends HttpTransporter<HttpParams> {
    @Override
    public void read(HttpParams request, TransportRequestListener<HttpResult> listener) {
        // Passes true when starting a read; the listener is set before execute is called.
        HttpVolleyRequest.getInstance(request, true)
                .setListener(listener)
                .execute();
    }

    @Override
    public boolean cancel(HttpParams request) {
        // Passing false here can yield null, in which case there is nothing to cancel and false is
        // returned.
        HttpVolleyRequest httpVolleyRequest = HttpVolleyRequest.getInstance(request, false);
        if (httpVolleyRequest != null) {
            httpVolleyRequest.cancel();
            return true;
        }
        return false;
    }
}
