package com.dalvenix.core.connect.mars.remote;

import com.dalvenix.core.connect.ITask;
import com.dalvenix.core.connect.TaskWrapper;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.transporter.param.MarsParams;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Mars service's view of a queued task. One wrapper per task until the task ends, so that a
 * cancel reaches the wrapper that was sent.
 */
public class MarTaskWrapperImpl extends MarsTaskWrapper.Stub {
    private static final Map<TaskWrapper, MarTaskWrapperImpl> sWrappers = new ConcurrentHashMap<>();

    private final TaskWrapper mTaskWrapper;

    private MarTaskWrapperImpl(TaskWrapper taskWrapper) {
        mTaskWrapper = taskWrapper;
    }

    public static MarsTaskWrapper parse(TaskWrapper taskWrapper) {
        if (taskWrapper == null) {
            return null;
        }
        return sWrappers.computeIfAbsent(taskWrapper, MarTaskWrapperImpl::new);
    }

    private ITask task() {
        return mTaskWrapper.get();
    }

    private MarsParams params() {
        return (MarsParams) task().getHttpParams();
    }

    @Override
    public String getHost() {
        return params().getUrl();
    }

    @Override
    public String getPath() {
        return params().getCGIPath();
    }

    /**
     * A path in MarsServiceProxy.GLOBAL_CMD_ID_MAP is sent with the mapped cmdId.
     */
    @Override
    public int getCmdId() {
        Integer mapped = MarsServiceProxy.GLOBAL_CMD_ID_MAP.get(getPath());
        return mapped != null ? mapped : params().getCmdId();
    }

    /**
     * Null when the request cannot be built; the service then ends the task with an error.
     */
    @Override
    public byte[] req2buf() {
        try {
            return task().getRequestData();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int buf2resp(byte[] buf) {
        task().onSuccess(buf);
        return 0;
    }

    @Override
    public void onTaskEnd(int errType, int errCode) {
        sWrappers.remove(mTaskWrapper);
        if (errType != 0) {
            task().onFail(new DataException(errCode != 0 ? errCode : -1,
                    String.format(Locale.US, "long link request failed (%d, %d)", errType, errCode)));
        }
    }

    @Override
    public boolean longLinkSupport() {
        return task().longLinkSupport();
    }

    @Override
    public boolean shortLinkSupport() {
        return task().shortLinkSupport();
    }

    @Override
    public boolean needAuthed() {
        return params().needAuthed();
    }

    @Override
    public int getTimeout() {
        return task().getRetryPolicy().getTimeout();
    }
}
