/*
 * A single-transporter strategy bound to a new FileTransporter, so its reads and writes go to the
 * HttpClient disk cache by cache key.
 */
package com.dalvenix.core.data.strategy;

import com.dalvenix.core.data.transporter.FileTransporter;
import com.dalvenix.core.data.transporter.param.FileParams;
import com.dalvenix.core.data.transporter.param.FileResult;

public class FileStrategy<Rsp> extends SingleStrategy<FileParams, FileResult, Rsp> {

    public FileStrategy() {
        super(new FileTransporter());
    }
}
