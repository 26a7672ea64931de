package com.dalvenix.core.data.transporter.param;

public interface CacheParams extends Params {
    /**
     * How long a cached answer may be used at all.
     */
    long getCacheExpireTimeMillis();

    /**
     * How long a cached answer counts as fresh.
     */
    long getCacheRefreshTimeMillis();
}
