/*
 * Single callback for download events whether the download runs in this process or in the service;
 * both clients also read base parameters from it.
 */
package com.galdador.downloadcenter.downloader.client;

import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;

/**
 * 主进程和其他进程的回调可以合起来
 */
public interface IDownloadClientCallBack {
    void onProgressChange(DownloadTask task, long allSize, long curSize);
    void onComplete(DownloadTask task);
    /**
     * Download failures arrive with code 2 from both clients.
     */
    void onError(DownloadTask task, int error, String errorinfo);
    void onStart(DownloadTask task);

    /**
     * 请求服务接口 错误
     * @param task 下载任务信息
     */
    void onSubmitTaskErrored(DownloadTask task);

    /**
     * 提供基础参数（uid、数据上报开关、是否开发版本）
     */
    IBasicParamsProvider getBasicParamsProvider();
}
