/*
 * Task whose request body and long-link or short-link support come from its parameters. Those
 * parameters must be a MarsParams instance: the two support queries cast mRequest and throw
 * ClassCastException otherwise. The body comes from the base HttpParams.
 */
package com.dalvenix.core.connect;

import com.dalvenix.core.data.transporter.TransportRequestListener;
import com.dalvenix.core.data.transporter.param.HttpParams;
import com.dalvenix.core.data.transporter.param.HttpResult;
import com.dalvenix.core.data.transporter.param.MarsParams;

public class MarsTaskImp extends TaskImp {

    public MarsTaskImp(HttpParams httpParams) {
        this(httpParams, null);
    }

    public MarsTaskImp(HttpParams httpParams, TransportRequestListener<HttpResult> respance) {
        super(httpParams, respance);
    }

    @Override
    public byte[] getRequestData() {
        return mRequest.getBody();
    }

    @Override
    public boolean longLinkSupport() {
        return getMarsParams().longLinkSupport();
    }

    @Override
    public boolean shortLinkSupport() {
        return getMarsParams().shortLinkSupport();
    }

    private MarsParams getMarsParams() {
        return (MarsParams) mRequest;
    }
}
