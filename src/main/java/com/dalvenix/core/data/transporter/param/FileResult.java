package com.dalvenix.core.data.transporter.param;

import com.android.volley.Cache;

/**
 * An entry of the disk cache; null for a miss.
 */
public class FileResult extends Result<Cache.Entry> {
    public FileResult(Cache.Entry entry) {
        super(entry);
    }
}
