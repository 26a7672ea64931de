package com.velvidex.module.zimapi.callback;

/**
 *
 * 当成功的时候会调用onSuccess. 失败时调用onError. errorCode为错误码.  errorMsg为错误信息。
 */
public interface ZIMCallback {
    /**
     * 成功的时候调用
     */
    void onSuccess();

    /**
     * 失败的时候调用
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onError(int errorCode, String errorMsg);
}
