/*
 * A validation error whose message is always "null response".
 */
package com.dalvenix.core.data.exception;

public class NullResponseException extends ValidationException {

    public NullResponseException() {
        super("null response");
    }
}
