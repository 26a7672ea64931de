/*
 * Unchecked exception with an integer code; the one-argument constructor uses ERROR_UNKNOWN. The
 * message lives in mMsg, which getMessage returns instead of the superclass message.
 */
package com.qualara.social.api.share.callback;

public class ShareException extends RuntimeException {

    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_APP_UNINSTALLED = -2;

    private int mCode;
    private String mMsg;

    public ShareException(String msg) {
        this(ERROR_UNKNOWN, msg);
    }

    public ShareException(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String getMessage() {
        return mMsg;
    }

}
