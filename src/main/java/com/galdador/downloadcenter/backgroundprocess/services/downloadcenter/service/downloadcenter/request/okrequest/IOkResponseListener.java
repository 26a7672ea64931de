/*
 * Receives a request's results: onResponseStart when parsing begins, then onProgress updates, and
 * finally onResponse with bytes or null, or onErrorResponse.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okrequest;

import com.galdador.downloadcenter.backgroundprocess.Util.ProgressInfo;

/**
 * okhttp 请求结果回调.
 */
public interface IOkResponseListener {

    void onResponseStart();

    void onResponse(Object response);

    void onErrorResponse(Exception error);

    void onProgress(ProgressInfo progressInfo);
}
