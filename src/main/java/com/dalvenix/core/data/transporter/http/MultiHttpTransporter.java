/*
 * Keeps an ordered list of HttpTransporter instances. Each asynchronous read builds a new
 * FunctionExecutorQueue from that list, the request and the listener, and executes it. A cancel is
 * sent to every transporter in the list.
 */
package com.dalvenix.core.data.transporter.http;

import com.dalvenix.core.data.transporter.TransportRequestListener;
import com.dalvenix.core.data.transporter.param.HttpParams;
import com.dalvenix.core.data.transporter.param.HttpResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Passes each request through a queue of transporters.
 */
public class MultiHttpTransporter extends HttpTransporter<HttpParams> {

    /**
     * The constructors copy the given executors into this list, so later changes to the caller's
     * list or array do not affect it; duplicates are kept.
     */
    private List<HttpTransporter> mFunctionExecutors = new ArrayList<HttpTransporter>();

    public MultiHttpTransporter(List<HttpTransporter> functionExecutors){
        mFunctionExecutors.addAll(functionExecutors);
    }

    public MultiHttpTransporter(HttpTransporter... functionExecutors){
        Collections.addAll(mFunctionExecutors, functionExecutors);
    }

    public void addExecutor(HttpTransporter executor){
        mFunctionExecutors.add(executor);
    }

    public boolean hasExecutor(HttpTransporter executor){
        return mFunctionExecutors.contains(executor);
    }

    public void removeExecutor(HttpTransporter executor){
        // If the same executor was added more than once, only its first occurrence is removed.
        mFunctionExecutors.remove(executor);
    }

    @Override
    public void read(HttpParams request, TransportRequestListener<HttpResult> listener) {
        new FunctionExecutorQueue(mFunctionExecutors, request, listener).execute();
    }

    @Override
    public boolean cancel(HttpParams request) {
        // Starts true, so an empty list reports success. The &= operator, unlike &&, still calls
        // cancel on every executor after one returns false, and the result is true only if all of
        // them returned true.
        boolean result = true;
        for (HttpTransporter executor : mFunctionExecutors){
            result &= executor.cancel(request);
        }
        return result;
    }
}
