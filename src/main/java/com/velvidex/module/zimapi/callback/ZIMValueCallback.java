package com.velvidex.module.zimapi.callback;

/**
 * 回调泛型接口协议
 *
 * 当成功的时候会调用onSuccess， 并回传回调的结果值；失败时调用onError， errorCode为错误码，errorMsg为错误信息。
 */
public interface ZIMValueCallback<T> {
    /**
     * 成功的时候调用
     *
     * @param data 成功的回调
     */
    void onSuccess(T data);

    /**
     * 失败的时候调用
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    void onError(int errorCode, String errorMsg);
}
