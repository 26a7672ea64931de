package com.qualara.lib.oss.exception;

/**
 * An upload failure with its reason code: 1 no application, 513 local file missing, 769 token
 * fetch failed, 1025 OSS client error, otherwise the HTTP status OSS answered with.
 */
public class OssException extends Exception {
    private final int mReasonCode;

    public OssException(int reasonCode) {
        this(reasonCode, reasonCode == 1 ? "no application context"
                : reasonCode == 513 ? "local file is missing" : "oss error " + reasonCode);
    }

    public OssException(int reasonCode, String message) {
        super(message);
        mReasonCode = reasonCode;
    }

    public int getReasonCode() {
        return mReasonCode;
    }
}
