/*
 * Keeps one process-wide handler that DataExceptions are passed through; with none registered,
 * exceptions come back unchanged.
 */
package com.dalvenix.core.http.v2.interceptor;

import com.dalvenix.core.data.exception.DataException;

/**
 * 错误拦截器中能根据错误码，拦截处理错误信息，并重新修改错误
 * */
public class ErrorInterceptor {

    /**
     * The holder creates the singleton on the first instance() call, and class initialization
     * makes that happen once.
     */
    private static class Holder {
        private static final ErrorInterceptor Instance = new ErrorInterceptor();
    }

    private ErrorInterceptor() {
    }

    public static ErrorInterceptor instance() {
        return Holder.Instance;
    }

    private ErrorInterceptor.IHandler mHandler;

    /**
     * Only one handler is kept; registering again replaces it.
     */
    public void registerHandler(ErrorInterceptor.IHandler handler) {
        mHandler = handler;
    }

    public DataException handle(DataException ex) {
        if (null == mHandler) {
            return ex;
        }
        return mHandler.handle(ex);
    }

    public interface IHandler {
        DataException handle(DataException ex);
    }

}
