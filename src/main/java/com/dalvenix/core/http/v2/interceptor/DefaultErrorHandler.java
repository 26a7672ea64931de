/*
 * Rebuilds a DataException with the same code and the original as cause, giving code -1 a fixed
 * message while every other code keeps its message.
 */
package com.dalvenix.core.http.v2.interceptor;

import com.dalvenix.core.data.exception.DataException;

/**
 * 可以根据实际情况重写
 * */
public class DefaultErrorHandler implements ErrorInterceptor.IHandler {

    @Override
    public DataException handle(DataException ex) {
        return new DataException(ex.getErrorCode(), getErrorMsg(ex.getErrorCode(), ex.getMessage()), ex);
    }

    protected String getErrorMsg(int errorCode, String defMsg) {
        switch (errorCode) {
        case -1:
            return "网络超时";
        }
        return defMsg;
    }

}
