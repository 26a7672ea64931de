package com.dalvenix.core.data.transporter.param;

/**
 * A request whose answer may be kept: under its cache key, fresh for the refresh time and usable
 * until the expire time.
 */
public interface FileParams extends Params {
    /**
     * How long a cached answer may be used at all.
     */
    long getCacheExpireTimeMillis();

    /**
     * How long a cached answer counts as fresh.
     */
    long getCacheRefreshTimeMillis();
}
