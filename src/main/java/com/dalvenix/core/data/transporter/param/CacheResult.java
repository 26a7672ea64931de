/*
 * Wraps a Volley cache entry as a transporter result held in mRsp.
 */
package com.dalvenix.core.data.transporter.param;

import com.android.volley.Cache;

public class CacheResult extends Result<Cache.Entry> {
    public CacheResult(Cache.Entry entry) {
        super(entry);
    }
}
