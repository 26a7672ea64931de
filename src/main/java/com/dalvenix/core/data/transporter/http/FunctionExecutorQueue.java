/*
 * Each execute call takes the next executor and hands it a listener. That listener passes answers
 * and cancels straight on, and calls execute again on an error. mIndex is the only state, and it
 * only grows, so each queue serves a single request.
 */
package com.dalvenix.core.data.transporter.http;

import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.transporter.TransportRequestListener;
import com.dalvenix.core.data.transporter.param.HttpParams;
import com.dalvenix.core.data.transporter.param.HttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Tries the executors in order: an error moves the request to the next one, and only the last
 * executor's error reaches the listener.
 */
class FunctionExecutorQueue {
    private final List<HttpTransporter> mExecutors;
    private final HttpParams mParams;
    private final TransportRequestListener<HttpResult> mListener;
    private int mIndex = 0;

    FunctionExecutorQueue(List<HttpTransporter> executors, HttpParams params,
                          TransportRequestListener<HttpResult> listener) {
        // Copied, so later changes to the caller's list do not shift the order.
        mExecutors = new ArrayList<>(executors);
        mParams = params;
        mListener = listener;
    }

    @SuppressWarnings("unchecked")
    void execute() {
        // An empty list fails at once with code -1.
        if (mIndex >= mExecutors.size()) {
            mListener.onError(new DataException(-1, "no executor"));
            return;
        }
        // Fixed before mIndex advances. With three executors, the call at index 2 is last, so its
        // error goes to the listener, while errors at 0 and 1 move on.
        final boolean last = mIndex == mExecutors.size() - 1;
        mExecutors.get(mIndex++).read(mParams, new TransportRequestListener<HttpResult>() {
            @Override
            public void onResponse(HttpResult response) throws DataException {
                mListener.onResponse(response);
            }

            @Override
            public void onError(DataException error) {
                if (last) {
                    mListener.onError(error);
                } else {
                    execute();
                }
            }

            @Override
            public void onCancelled() {
                // A cancel from any executor ends the queue without trying the rest.
                mListener.onCancelled();
            }
        });
    }
}
