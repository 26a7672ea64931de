package com.galdador.downloadcenter.backgroundprocess.Util;

/**
 * Bytes done and bytes in total of one download; the total is -1 when the size is unknown.
 */
public class ProgressInfo {
    private final long mProgress;
    private final long mTotal;

    public ProgressInfo(long progress, long total) {
        mProgress = progress;
        mTotal = total;
    }

    public long getProgress() {
        return mProgress;
    }

    public long getTotal() {
        return mTotal;
    }
}
