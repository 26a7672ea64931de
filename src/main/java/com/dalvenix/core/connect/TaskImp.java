/*
 * Network task wrapping HttpParams and an optional listener. Construction copies the timeout,
 * retry count and backoff multiplier from the params into a retry policy. Results come back
 * through onSuccess, which parses the bytes into an HttpResult, or through onFail, which turns any
 * error into a DataException before calling the listener's onError. Tasks are ordered by priority
 * and then by sequence number, and two tasks are equal when their params are equal. Base tasks
 * send no body and support only the short link.
 */
package com.dalvenix.core.connect;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.transporter.TransportRequestListener;
import com.dalvenix.core.data.transporter.param.HttpParams;
import com.dalvenix.core.data.transporter.param.HttpResult;
import com.dalvenix.core.log.L;

public class TaskImp implements com.dalvenix.core.connect.ITask {
    protected final HttpParams mRequest;
    protected final TransportRequestListener<HttpResult> mRespance;

    private volatile boolean mIsCancel = false;


    /**
     * Zero until setSequenceNum is called.
     */
    private int mRequestId = 0;
    private RetryPolicy mRetryPolicy = new RetryPolicyImp();

    public TaskImp(HttpParams request) {
        this(request, null);
    }

    private String cachekey;

    public TaskImp(HttpParams request, TransportRequestListener<HttpResult> respance) {
        L.debug(this, "newTask %s", respance);
        mRequest = request;
        mRespance = respance;

        init();
    }

    void init() {
        mRetryPolicy.setTimeOut(mRequest.getTimeout());
        mRetryPolicy.setMaxRetryTimes(mRequest.getMaxRetryTimes());
        mRetryPolicy.setBackoffMultiplier(mRequest.getBackoffMultiplier());
    }

    @Override
    public void onSuccess(byte[] data) {
        TransportRequestListener<HttpResult> respance = mRespance;
        HttpResult result;
        try {
            // Parsing happens even when there is no listener; a DataException here is reported
            // through onFail instead of a response.
            result = new HttpResult(new NetworkResponse(data));
            if (respance != null) {
                respance.onResponse(result);
            }
        } catch (DataException e) {
            onFail(e);
        }
    }

    @Override
    public void onFail(Exception e) {
        DataException mException;

        if (e instanceof DataException) {
            mException = (DataException) e;
        } else {
            // Other exceptions keep only their message and get error code -1; a null exception
            // becomes "Network Error".
            mException = new DataException(e == null ? "Network Error" : e.getMessage());
            mException.setErrorCode(-1);
        }

        realOnFail(mException);
    }

    /**
     * 把错误回调给监听者
     *
     * @param e
     */
    private void realOnFail(DataException e) {
        if (mRespance != null) {
            mRespance.onError(e);
        }

    }

    @Override
    public void setSequenceNum(int num) {
        mRequestId = num;
    }

    @Override
    public int getSequenceNum() {
        return mRequestId;
    }

    @Override
    public boolean isCancel() {
        return mIsCancel;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    @Override
    public int compareTo(ITask other) {
        // Higher priority sorts first. With Volley's order LOW, NORMAL, HIGH, IMMEDIATE, a HIGH
        // task (ordinal 2) against a LOW one (ordinal 0) gives 0 - 2 = -2. Equal priorities fall
        // back to sequence number, so the lower-numbered task comes first.
        Request.Priority left = mRequest.getPriority();
        if (other instanceof TaskImp) {
            Request.Priority right = ((TaskImp) other).mRequest.getPriority();

            return left == right ?
                    getSequenceNum() - other.getSequenceNum() :
                    right.ordinal() - left.ordinal();
        }
        // A task that is not a TaskImp compares as equal.
        return 0;
    }

    @Override
    public boolean isEquals(ITask task) {
        if (task == null || !(task instanceof TaskImp)) {
            return false;
        }
        //请求一样即算一样
        return mRequest.equals(((TaskImp) task).mRequest);
    }

    @Override
    public void cancel() {
        // The flag is set before the listener hears of it, and each call notifies the listener
        // again.
        mIsCancel = true;
        if (mRespance != null) {
            mRespance.onCancelled();
        }
    }

    @Override
    public HttpParams getHttpParams() {
        return mRequest;
    }

    @Override
    public byte[] getRequestData() throws Exception {
        return null;
    }

    @Override
    public boolean longLinkSupport() {
        return false;
    }

    @Override
    public boolean shortLinkSupport() {
        return true;
    }
}
