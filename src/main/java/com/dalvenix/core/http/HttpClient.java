/*
 * Builds and holds one Volley RequestQueue for the process. init stops any earlier queue, builds
 * an OkHttpClient with the chosen DNS, and starts a queue whose network passes each request to
 * OkHttpStack and whose cache is on disk. OkHttpStack turns a Volley request into an OkHttp call,
 * copying headers, method and body, then turns the reply back into Volley's HttpResponse. The
 * cache methods read and write that same disk cache. init must run first, because these methods
 * and the stack use sQueue and sOkHttpClient without a null check.
 */
package com.dalvenix.core.http;

import android.app.Application;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Header;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

/**
 * The process's HTTP stack: one Volley queue whose network runs on OkHttp with the given DNS, and
 * whose disk cache (under the app's cache dir) also serves the function file cache.
 */
public class HttpClient {
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, the size limit given to DiskBasedCache.
     */
    private static final int DISK_CACHE_BYTES = 10 * 1024 * 1024;
    /**
     * Index = Volley's Request.Method value.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    /**
     * Replaced whole on each init. The static cache methods read it without taking the class lock.
     */
    private static RequestQueue sQueue;
    /**
     * Base client that each request derives its own timeouts from. It carries the DNS chosen in
     * init.
     */
    private static OkHttpClient sOkHttpClient;
    /**
     * A single thread, so async cache writes run one at a time in the order they were submitted.
     */
    private static final ExecutorService sDiscExecutor = Executors.newSingleThreadExecutor();

    /**
     * useHttpDns false resolves through the system DNS only. A later call replaces the stack.
     */
    public static synchronized void init(Application app, Dns dns, boolean useHttpDns) {
        // Stops the old queue's dispatcher threads before replacing it. Requests still queued on
        // it are not moved to the new queue.
        if (sQueue != null) {
            sQueue.stop();
        }
        sOkHttpClient = new OkHttpClient.Builder().dns(useHttpDns ? dns : Dns.SYSTEM).build();
        sQueue = new RequestQueue(new DiskBasedCache(new File(app.getCacheDir(), "http"), DISK_CACHE_BYTES),
                new BasicNetwork(new OkHttpStack()));
        sQueue.start();
    }

    public static RequestQueue getRequestQueue() {
        return sQueue;
    }

    /**
     * Null on a miss, as DiskBasedCache returns. Throws NullPointerException if init has not run.
     */
    public static Cache.Entry getCache(String key) {
        return sQueue.getCache().get(key);
    }

    /**
     * A null entry removes the key.
     */
    public static void setCache(String key, Cache.Entry entry) {
        if (entry == null) {
            sQueue.getCache().remove(key);
        } else {
            sQueue.getCache().put(key, entry);
        }
    }

    /**
     * Runs setCache on sDiscExecutor so the caller does not wait on disk I/O. Writes keep call
     * order, so the last call for a key wins.
     */
    public static void setDiscCacheAsync(final String key, final Cache.Entry entry) {
        sDiscExecutor.execute(new Runnable() {
            @Override
            public void run() {
                setCache(key, entry);
            }
        });
    }

    private static class OkHttpStack extends BaseHttpStack {
        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            // Volley's single per-request timeout is applied to connect, read and write
            // separately. A 2500 ms request may therefore spend up to 2500 ms in each phase, not
            // 2500 ms in total.
            int timeout = request.getTimeoutMs();
            // newBuilder shares the base client's connection pool and DNS, so this per-request
            // copy keeps the DNS chosen in init.
            OkHttpClient client = sOkHttpClient.newBuilder()
                    .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                    .readTimeout(timeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                    .build();
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
            // Copied into a new map so the request's own map is left unchanged. additionalHeaders
            // are put in second, so they override request headers of the same name.
            Map<String, String> headers = new HashMap<>(request.getHeaders());
            headers.putAll(additionalHeaders);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            // DEPRECATED_GET_OR_POST becomes POST when there is a body and GET otherwise. Any
            // other value indexes METHODS, so Request.Method.PUT (2) maps to "PUT".
            String method = request.getMethod() == Request.Method.DEPRECATED_GET_OR_POST
                    ? (request.getBody() == null ? "GET" : "POST") : METHODS[request.getMethod()];
            RequestBody body = null;
            // Only methods OkHttp permits a body for get one. A null body becomes an empty array
            // because OkHttp requires a body for POST, PUT and PATCH.
            if (HttpMethod.permitsRequestBody(method)) {
                byte[] bytes = request.getBody();
                body = RequestBody.create(MediaType.parse(request.getBodyContentType()), bytes == null ? new byte[0] : bytes);
            }
            builder.method(method, body);
            // try-with-resources closes the response, releasing its connection, once the body has
            // been read.
            try (Response response = client.newCall(builder.build()).execute()) {
                List<Header> responseHeaders = new ArrayList<>();
                // Headers are copied by index, so a name that appears several times yields one
                // Header per value.
                for (int i = 0; i < response.headers().size(); i++) {
                    responseHeaders.add(new Header(response.headers().name(i), response.headers().value(i)));
                }
                // The whole body is read into memory. The status code is passed on as is, and
                // Volley's BasicNetwork decides what counts as an error.
                return new HttpResponse(response.code(), responseHeaders, response.body().bytes());
            }
        }
    }
}
