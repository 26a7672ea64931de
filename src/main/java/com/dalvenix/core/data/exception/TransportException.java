package com.dalvenix.core.data.exception;

/**
 * The transport cannot take the request (the connection service is not started).
 */
public class TransportException extends DataException {

    public TransportException() {
        super("transport not ready");
    }
}
