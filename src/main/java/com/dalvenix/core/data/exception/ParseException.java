package com.dalvenix.core.data.exception;

/**
 * A response that could not be decoded, or a server error carried up from the decoder.
 */
public class ParseException extends DataException {

    public ParseException(Throwable cause) {
        super(cause);
    }

    public ParseException(int errorCode, String message) {
        super(errorCode, message);
    }
}
