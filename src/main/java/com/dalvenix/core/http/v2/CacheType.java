package com.dalvenix.core.http.v2;

/**
 * Where a function's answer comes from. Dart sends the ordinal (0..4).
 */
public enum CacheType {
    /** The network; the cache only when the network fails. */
    NetFirst,
    /** The cache only. */
    CacheOnly,
    /** A cached answer first, then the network's. */
    CacheThenNet,
    /** A fresh cached answer, else the network. */
    CacheFirst,
    /** The network only. */
    NetOnly
}
