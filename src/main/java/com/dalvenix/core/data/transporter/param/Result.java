package com.dalvenix.core.data.transporter.param;

/**
 * What a transporter hands back: the raw response.
 */
public class Result<T> {
    public T mRsp;

    public Result(T rsp) {
        mRsp = rsp;
    }
}
