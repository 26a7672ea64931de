package com.velvidex.module.zimapi.bean;

/**
 * Bytes done and bytes in all of a download.
 */
public class ZIMProgressInfo {
    private final long currentSize;
    private final long totalSize;

    public ZIMProgressInfo(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
