/*
 * A memory transporter whose LRU limit is set by the caller and counts entries, because the
 * replacement cache keeps LruCache's default size of one per entry. Removals are logged.
 */
package com.dalvenix.core.data.transporter;

import android.util.LruCache;

import com.dalvenix.core.data.transporter.param.MemoryResult;
import com.dalvenix.core.log.L;

/**
 * Description : 扩展缓存，第一个参数，定制缓存数量
 */
public class MNMemoryTransporter extends MemoryTransporter {
    public MNMemoryTransporter(int maxSize) {
        // Replaces the 2 MB byte-weighted cache that the implicit super() constructor has already
        // built.
        mCache = new LruCache<String, MemoryResult>(maxSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, MemoryResult oldValue, MemoryResult newValue) {
                L.debug("MemoryTransporter", "entryRemoved evicted:%b key:%s", evicted, key);
            }

        };
    }
}
