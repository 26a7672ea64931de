package com.dalvenix.core.data.transporter.param;

import com.android.volley.Request;

import java.util.Map;

/**
 * One HTTP request: where it goes, what it carries and how long it may take.
 */
public interface HttpParams extends Params {
    int getTimeout();

    int getMaxRetryTimes();

    int getBackoffMultiplier();

    String getUrl();

    Map<String, String> getHeaders();

    String getBodyContentType();

    Map<String, String> getParams();

    byte[] getBody();

    Request.Priority getPriority();

    /**
     * One of {@link Request.Method}.
     */
    int getMethod();
}
