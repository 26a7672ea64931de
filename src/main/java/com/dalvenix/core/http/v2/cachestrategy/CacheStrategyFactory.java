/*
 * Maps a CacheType to a new strategy instance on each call, so strategies are not shared between
 * requests.
 */
package com.dalvenix.core.http.v2.cachestrategy;

import com.dalvenix.core.http.v2.CacheType;

public class CacheStrategyFactory {
    public static <Rsp> BaseNetworkStrategy<Rsp> createCacheStrategy(CacheType cacheType) {
        switch (cacheType) {
            case NetFirst:
                return new NetFirst<>();
            case CacheOnly:
                return new CacheOnly<>();
            case CacheThenNet:
                return new CacheThenNet<>();
            case CacheFirst:
                return new CacheFirst<>();
            // Only NetOnly reaches here among the enum's values. A null cacheType throws
            // NullPointerException at the switch.
            default:
                return new NetOnly<>();
        }
    }
}
