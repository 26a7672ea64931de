/*
 * A single-transporter strategy whose transporter is supplied by the caller. All read, write and
 * cancel behaviour comes from SingleStrategy.
 */
package com.dalvenix.core.data.strategy;

import com.dalvenix.core.data.transporter.Transporter;
import com.dalvenix.core.data.transporter.param.HttpParams;
import com.dalvenix.core.data.transporter.param.HttpResult;

public class HttpStrategy<Rsp> extends SingleStrategy<HttpParams, HttpResult, Rsp> {

    public HttpStrategy(Transporter<HttpParams, HttpResult> transporter) {
        super(transporter);
    }
}
