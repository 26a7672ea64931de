package com.dalvenix.core.data.exception;

/**
 * A decoded response that the function does not accept.
 */
public class ValidationException extends DataException {

    public ValidationException() {
        this("invalid response");
    }

    protected ValidationException(String message) {
        super(message);
    }
}
