package com.dalvenix.core.data.transporter.param;

/**
 * Request parameters; the cache key names the request in every cache.
 */
public interface Params {
    String getCacheKey();
}
