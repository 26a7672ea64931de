package com.dalvenix.core.log;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands out the log file for upload.
 */
public class LogHelper {

    /**
     * Flushes and returns today's log file.
     */
    public File getLog() throws FileNotFoundException {
        LogProxy.flushToDisk();
        File file = new File(L.getCurrentLogAbsPath());
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return file;
    }
}
