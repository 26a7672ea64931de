package com.dalvenix.core.connect;

import com.dalvenix.core.data.transporter.param.HttpParams;

/**
 * One request queued for the transport. Tasks order by priority, then by sequence number.
 */
public interface ITask extends Comparable<ITask> {
    void onSuccess(byte[] data);

    void onFail(Exception e);

    void setSequenceNum(int num);

    int getSequenceNum();

    boolean isCancel();

    RetryPolicy getRetryPolicy();

    /**
     * Whether both tasks carry the same request.
     */
    boolean isEquals(ITask task);

    void cancel();

    HttpParams getHttpParams();

    byte[] getRequestData() throws Exception;

    boolean longLinkSupport();

    boolean shortLinkSupport();
}
