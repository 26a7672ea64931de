package com.dalvenix.core.data.exception;

/**
 * Root of the data layer's errors: a message and an error code (0 unless set).
 */
public class DataException extends Exception {
    private int mErrorCode;

    public DataException(String message) {
        super(message);
    }

    public DataException(Throwable cause) {
        super(cause);
    }

    public DataException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public DataException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
