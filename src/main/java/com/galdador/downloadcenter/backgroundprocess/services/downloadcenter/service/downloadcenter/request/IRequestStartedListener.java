/*
 * Callback that receives the IOkRequest itself when a request starts.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okrequest.IOkRequest;

/**
 * 请求开始的回调函数接口
 */
public interface IRequestStartedListener {
    void onStarted(IOkRequest request);
}
