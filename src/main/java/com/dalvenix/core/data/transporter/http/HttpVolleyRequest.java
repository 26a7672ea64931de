/*
 * Wraps one Volley request built from HttpParams. getInstance registers a new instance in a static
 * map, and setListener must come before execute or cancel, because every outcome calls the
 * listener. execute builds the request from the params and adds it to the shared queue. Success,
 * error and cancel each remove the map entry first.
 */
package com.dalvenix.core.data.transporter.http;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.transporter.TransportRequestListener;
import com.dalvenix.core.data.transporter.param.HttpParams;
import com.dalvenix.core.data.transporter.param.HttpResult;
import com.dalvenix.core.http.HttpClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One in-flight Volley request for a HttpParams, kept by params until it ends so that it can be
 * cancelled. Answers are delivered on the main looper (Volley's delivery).
 */
public class HttpVolleyRequest {
    /**
     * Keyed by the params object, so lookups depend on HttpParams equality, and there is at most
     * one request per key.
     */
    private static final Map<HttpParams, HttpVolleyRequest> sRequests = new ConcurrentHashMap<>();

    private final HttpParams mParams;
    private TransportRequestListener<HttpResult> mListener;
    private Request<NetworkResponse> mRequest;

    private HttpVolleyRequest(HttpParams params) {
        mParams = params;
    }

    /**
     * With create, a new request replaces the one kept for these params; without it, the kept one
     * or null.
     */
    public static HttpVolleyRequest getInstance(HttpParams params, boolean create) {
        if (!create) {
            return sRequests.get(params);
        }
        HttpVolleyRequest request = new HttpVolleyRequest(params);
        // put replaces any earlier request for equal params; that older one keeps running but can
        // no longer be found here.
        sRequests.put(params, request);
        return request;
    }

    public HttpVolleyRequest setListener(TransportRequestListener<HttpResult> listener) {
        mListener = listener;
        return this;
    }

    public void execute() {
        mRequest = new Request<NetworkResponse>(mParams.getMethod(), mParams.getUrl(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finish();
                // Falls back to toString when Volley gives no message, and uses error code 0 with
                // the Volley error as the cause.
                String message = error.getMessage() != null ? error.getMessage() : error.toString();
                mListener.onError(new DataException(0, message, error));
            }
        }) {
            @Override
            protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
                // Passes the raw response through unparsed and with no cache entry; HttpResult
                // reads it at delivery.
                return Response.success(response, null);
            }

            @Override
            protected void deliverResponse(NetworkResponse response) {
                finish();
                // A DataException from decoding the answer is the request's error.
                try {
                    mListener.onResponse(new HttpResult(response));
                } catch (DataException e) {
                    mListener.onError(e);
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mParams.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return mParams.getParams();
            }

            @Override
            public String getBodyContentType() {
                return mParams.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return mParams.getBody();
            }

            @Override
            public Priority getPriority() {
                return mParams.getPriority();
            }
        };
        // Caching is off, and retries use the params' timeout in milliseconds, retry count and
        // backoff multiplier.
        mRequest.setShouldCache(false);
        mRequest.setRetryPolicy(new DefaultRetryPolicy(mParams.getTimeout(), mParams.getMaxRetryTimes(),
                mParams.getBackoffMultiplier()));
        HttpClient.getRequestQueue().add(mRequest);
    }

    public void cancel() {
        finish();
        // mRequest is null when cancel comes before execute; the listener still hears onCancelled.
        if (mRequest != null) {
            mRequest.cancel();
        }
        mListener.onCancelled();
    }

    private void finish() {
        // The two-argument remove takes the entry only while it still maps to this instance, so an
        // old request that finishes never drops a newer one for equal params.
        sRequests.remove(mParams, this);
    }
}
