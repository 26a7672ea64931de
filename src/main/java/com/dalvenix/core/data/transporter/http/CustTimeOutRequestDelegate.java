/*
 * Wraps another HttpParams and forwards each getter to it unchanged, except getMaxRetryTimes,
 * which always reports 0. The wrapped retry count stays reachable through getRealMaxRetryTimes, so
 * code holding this concrete type can still read it while anything reading through the HttpParams
 * interface sees zero retries.
 */
package com.dalvenix.core.data.transporter.http;

import com.android.volley.Request;
import com.dalvenix.core.data.transporter.param.HttpParams;

import java.util.Map;

class CustTimeOutRequestDelegate implements HttpParams {

    /**
     * Must be non-null, since every forwarding getter dereferences it on each call.
     */
    private HttpParams mHttpParams;

    public CustTimeOutRequestDelegate(HttpParams requestParams) {
        mHttpParams = requestParams;
    }

    /**
     * For example, wrapping params that report 3 retries gives 3 here but 0 from getMaxRetryTimes.
     */
    public int getRealMaxRetryTimes() {
        return mHttpParams.getMaxRetryTimes();
    }

    @Override
    public int getTimeout() {
        return mHttpParams.getTimeout();
    }

    @Override
    public int getMaxRetryTimes() {
        // The wrapped value is exposed through getRealMaxRetryTimes() instead
        return 0;
    }

    @Override
    public int getBackoffMultiplier() {
        return mHttpParams.getBackoffMultiplier();
    }

    @Override
    public String getUrl() {
        return mHttpParams.getUrl();
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHttpParams.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return mHttpParams.getBodyContentType();
    }

    @Override
    public Map<String, String> getParams() {
        return mHttpParams.getParams();
    }

    @Override
    public byte[] getBody() {
        return mHttpParams.getBody();
    }

    @Override
    public com.android.volley.Request.Priority getPriority() {
        return mHttpParams.getPriority();
    }

    @Override
    public int getMethod() {
        return mHttpParams.getMethod();
    }

    @Override
    public String getCacheKey() {
        return mHttpParams.getCacheKey();
    }

}
