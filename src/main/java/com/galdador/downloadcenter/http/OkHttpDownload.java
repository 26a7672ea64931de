/*
 * Keeps the live Call of each request in a concurrent map: downloadFile adds the entry, while the
 * OkHttp callbacks, the end of parsing and cancel each try to remove it, and only a side whose
 * remove succeeds reports the outcome. Parsing swaps in a listener wrapper so the code can see
 * whether the parser already reported an error.
 */
package com.galdador.downloadcenter.http;

import com.galdador.downloadcenter.backgroundprocess.Util.ProgressInfo;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.RequestError;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.ServerError;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okrequest.IOkRequest;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okrequest.IOkResponseListener;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends each download request as one GET with the request's headers (Range for a resumed file) and
 * streams the response to the request's parser on OkHttp's threads. A request may be submitted
 * again after it ended; a call that was cancelled or replaced reports no failure or finish of its
 * own (its parser may still report the stream the cancel broke).
 */
public class OkHttpDownload {
    private final OkHttpClient mClient;
    /**
     * The value is the request's current call, so a newer downloadFile overwrites the older call
     * and that call's callbacks then stay silent.
     */
    private final Map<IOkRequest, Call> mCalls = new ConcurrentHashMap<>();

    public OkHttpDownload(Dns dns) {
        // The given Dns resolves every host; 30 s bounds connecting and each wait for data, not
        // the whole download.
        mClient = new OkHttpClient.Builder()
                .dns(dns)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public void downloadFile(final IOkRequest request) {
        Request httpRequest;
        try {
            Request.Builder builder = new Request.Builder().url(request.getUrl());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            httpRequest = builder.build();
        } catch (IllegalArgumentException e) {
            request.onResponseFail(new RequestError(e));
            return;
        }
        Call call = mClient.newCall(httpRequest);
        mCalls.put(request, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Removing only this exact pair drops failures of a call that cancel already
                // removed or a later submit replaced.
                if (mCalls.remove(request, call)) {
                    request.onResponseFail(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    parse(request, call, response);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void parse(IOkRequest request, Call call, Response response) {
        request.onParseStart();
        // The parser reports its own failures; watching for them tells whether it finished.
        final boolean[] failed = {false};
        final IOkResponseListener listener = request.getResponseListener();
        request.setResponseListener(new IOkResponseListener() {
            @Override
            public void onResponseStart() {
                listener.onResponseStart();
            }

            @Override
            public void onResponse(Object response) {
                listener.onResponse(response);
            }

            @Override
            public void onErrorResponse(Exception error) {
                failed[0] = true;
                listener.onErrorResponse(error);
            }

            @Override
            public void onProgress(ProgressInfo progressInfo) {
                listener.onProgress(progressInfo);
            }
        });
        request.parseResponse(response);
        // The remove runs first, so the entry is cleared even when the parser failed; a missing
        // entry means the call was cancelled or replaced, and a failed parser has already
        // reported.
        if (!mCalls.remove(request, call) || failed[0]) {
            return;
        }
        if (response.isSuccessful()) {
            request.onParseFinish();
        } else {
            // The parser still saw the error response first; a 416 answer to a Range header, for
            // example, ends as ServerError "http 416".
            request.onResponseFail(new ServerError("http " + response.code()));
        }
    }

    public void cancel(IOkRequest request) {
        // Removing before cancelling means this call's callbacks find no entry, so the cancel
        // itself reports nothing.
        Call call = mCalls.remove(request);
        if (call != null) {
            call.cancel();
        }
    }
}
