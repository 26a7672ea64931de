package com.dalvenix.core.data.transporter.param;

/**
 * A decoded answer in the memory cache. ttl and softTtl are wall-clock millis; 0 means not set
 * yet.
 */
public class MemoryResult<Rsp> extends Result<Rsp> {
    public long ttl;
    public long softTtl;

    public MemoryResult(Rsp rsp) {
        super(rsp);
    }
}
