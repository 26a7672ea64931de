package com.dalvenix.core.data.exception;

/**
 * No usable cached answer for the request.
 */
public class CacheNotFoundError extends DataException {

    public CacheNotFoundError() {
        super("cache not found");
    }
}
