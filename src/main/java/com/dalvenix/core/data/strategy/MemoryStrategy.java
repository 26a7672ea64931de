/*
 * A single-transporter strategy over a new MemoryTransporter with its own default 2 MB cache. The
 * raw cast bridges MemoryTransporter's raw MemoryResult type to this class's MemoryResult<Rsp>.
 */
package com.dalvenix.core.data.strategy;

import com.dalvenix.core.data.transporter.MemoryTransporter;
import com.dalvenix.core.data.transporter.Transporter;
import com.dalvenix.core.data.transporter.param.CacheParams;
import com.dalvenix.core.data.transporter.param.MemoryResult;

public class MemoryStrategy<Rsp> extends SingleStrategy<CacheParams, MemoryResult<Rsp>, Rsp> {
    public MemoryStrategy() {
        super((Transporter) new MemoryTransporter());
    }
}
