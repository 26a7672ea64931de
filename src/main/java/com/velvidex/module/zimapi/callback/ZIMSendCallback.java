package com.velvidex.module.zimapi.callback;

/**
 *
 * 当成功的时候会调用onSuccess. 失败时调用onError. errorCode为错误码.  errorMsg为错误信息。
 * 进度回调
 * 发送图片、文件、语音、视频消息时，可以展示生动的消息发送进度条
 */
public interface ZIMSendCallback<T> {

    /**
     * 失败的时候调用
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onError(int errorCode, String errorMsg);

    /**
     * 进度回调
     * @param progress 上传进度，取值范围[0, 100]
     */
    void onProgress(int progress);

    /**
     * 成功的时候调用
     *
     * @param data 成功的回调
     */
    void onSuccess(T data);
}
