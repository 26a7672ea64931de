/*
 * Wraps a Volley NetworkResponse as the result a transporter hands back in mRsp.
 */
package com.dalvenix.core.data.transporter.param;

import com.android.volley.NetworkResponse;

public class HttpResult extends Result<NetworkResponse> {
    public HttpResult(NetworkResponse response) {
        super(response);
    }
}
