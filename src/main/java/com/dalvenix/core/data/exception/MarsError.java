package com.dalvenix.core.data.exception;

/**
 * An RPC answered with a non-zero ret, or an answer that cannot be read: the code and description.
 */
public class MarsError extends DataException {

    public MarsError(int errorCode, String desc) {
        super(errorCode, desc);
    }
}
