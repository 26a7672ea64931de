/*
 * Manages download tasks by pairing a DownloadModel, through which tasks are found, added and
 * updated, with a DownloadRequestManager that runs the requests. Commands look up the stored task
 * by url, change its state in the model, submit or remove its request, and notify the
 * IDownloadListener with the previous state. The request manager reports back through an inner
 * listener that moves tasks between WAITING, DOWNLOADING, PAUSED, ERRORED and FINISHED and
 * throttles progress notices. A cpu wake lock hold is taken when a task enters DOWNLOADING and
 * given back when it leaves that state through success, error, pause or delete.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter;

import android.os.Bundle;

import com.dalvenix.core.log.L;
import com.dalvenix.core.util.FileUtils;
import com.dalvenix.core.util.StringUtils;
import com.galdador.downloadcenter.backgroundprocess.ContextManager;
import com.galdador.downloadcenter.backgroundprocess.Util.ProgressInfo;
import com.galdador.downloadcenter.backgroundprocess.services.IBackgroundProcessListener;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTaskDef;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTaskDef.DownloadStateDef;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.IDownloadCenter;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.model.DownloadModel;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.DownloadRequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadCenter implements IDownloadCenter {

    private DownloadRequestManager mRequestManager;

    private DownloadModel mModel;

    private IDownloadListener mDownloadListener;

    private IBackgroundProcessListener mProcessListener;

    public DownloadCenter(IBackgroundProcessListener processListener, IDownloadListener listener) {
        // Each callback reads the task's state before updating the model, so the listener gets the
        // previous state alongside the task.
        DownloadRequestManager.IDownloadListener interlistener = new DownloadRequestManager.IDownloadListener() {

            @Override
            public void onSuccess(DownloadTask task) {
                if (task == null) {
                    return;
                }
                // lastState is read before the update so releaseCpuWakeLockIfNeed can tell whether
                // this task was holding a wake lock.
                int lastState = task.getInt("state", DownloadStateDef.WAITING);
                mModel.updateTaskState(task, DownloadStateDef.FINISHED);
                if (mDownloadListener != null) {
                    mDownloadListener.onTaskStateUpdated(task, lastState);
                }
                releaseCpuWakeLockIfNeed(lastState);
                L.debug(DownloadCenter.this, "task fileName:" + task.getString("path") + task.getString("filename") + " success!");
            }

            @Override
            public void onStarted(DownloadTask task) {
                int lastState = task.getInt("state", DownloadStateDef.WAITING);
                // If the state is already DOWNLOADING, as on a retry, the update, the notification
                // and the wake lock are skipped: each task holds the lock once while DOWNLOADING.
                if (lastState != DownloadStateDef.DOWNLOADING) {
                    mModel.updateTaskState(task, DownloadStateDef.DOWNLOADING);
                    if (mDownloadListener != null) {
                        mDownloadListener.onTaskStateUpdated(task, lastState);
                    }
                    if (null != mProcessListener) {
                        mProcessListener.acquireCpuWakeLock();
                    }
                }
                L.debug(DownloadCenter.this, "task fileName:" + task.getString("filename") + "onStarted!");
            }

            @Override
            public void onRetry(DownloadTask task, boolean needResetTask) {
                if (task == null) {
                    return;
                }
                // A missing crtimes reads as 0.
                int curRetryTimes = task.getInt("crtimes", 0);
                // The count stays the same when isLastNetError finds that the last recorded error
                // has a netc value other than "1". Any other retry advances it by one.
                if (!isLastNetError(task)) {
                    // 更新下次重试
                    mModel.updateTaskRetryTimes(task, curRetryTimes + 1);
                }
                if (needResetTask) {
                    // 重新开始
                    ProgressInfo progressInfo = new ProgressInfo(0L, task.getLong("size"));
                    onProgress(task, progressInfo);
                }
                if (mDownloadListener != null) {
                    // 通知重试
                    mDownloadListener.onTaskRetry(task);
                }
                L.debug(DownloadCenter.this, "task fileName:" + task.getString("filename") + "onretry curRetryTimes:" + (curRetryTimes + 1));
            }

            @Override
            public void onProgress(DownloadTask task, ProgressInfo progressInfo) {
                if (task == null) {
                    return;
                }
                boolean needUpdteListen = true;
                // lastTime stays -1 until a notice has been sent, so the first report is never
                // held back by the time check.
                long lastTime = -1;
                Map<String, Object> info = task.getProcessLocalInfo();
                if (info.get("lastProgressUpdateTime") instanceof Long) {
                    lastTime = (Long) info.get("lastProgressUpdateTime");
                }
                long currentTime = System.currentTimeMillis();
                // This sends at most one notice per second. For example, a last notice at 10000 ms
                // with now at 10600 ms gives 600 < 1000, so this report is not passed on.
                if(lastTime > 0 && Math.abs(currentTime - lastTime) < 1000){
                    needUpdteListen = false;
                }
                long totalSize = progressInfo.getTotal();
                long currentSize = progressInfo.getProgress();
                long lastSize = task.getLong("cursize");
                // A negative progress value is still written to the model but never notified.
                if (currentSize < 0) {
                    needUpdteListen = false;
                }
                // For example, with a total of 0, a stored size of 100000 and a new size of
                // 140000, the change of 40000 is under 50000, so no notice is sent.
                if(needUpdteListen && (totalSize <= 0 && Math.abs(currentSize - lastSize) < 50000)){
                    // totalSize取不到时，进度变化不大就不更新到ui
                    needUpdteListen = false;
                }
                // The model is updated on every report, whether or not the listener is told.
                mModel.updateTaskProgress(task, totalSize, currentSize);
                if (needUpdteListen) {
                    if (mDownloadListener != null) {
                        // The listener receives the size stored before this update. The throttle
                        // time is recorded only when a listener exists.
                        mDownloadListener.onTaskProgressUpdated(task, lastSize);
                        info.put("lastProgressUpdateTime", currentTime);
                    }
                }
                String taskInfo = "task fileName:" + task.getString("filename") + " size:" + totalSize + "cursize:" + currentSize;
                L.debug(DownloadCenter.this, taskInfo);
            }

            @Override
            public void onPaused(DownloadTask task) {
                if (task == null) {
                    return;
                }
                int lastState = task.getInt("state", DownloadStateDef.WAITING);
                // A task already WAITING gets no update or notification.
                if (lastState != DownloadStateDef.WAITING) {
                    mModel.updateTaskState(task, DownloadStateDef.WAITING);
                    if (mDownloadListener != null) {
                        mDownloadListener.onTaskStateUpdated(task, lastState);
                    }
                }
            }

            @Override
            public void onError(DownloadTask task, Exception e) {
                if (task == null) {
                    return;
                }
                int lastState = task.getInt("state", DownloadStateDef.WAITING);
                mModel.updateTaskState(task, DownloadStateDef.ERRORED);
                if (e != null) {
                    // The exception text goes onto the task with putString. This is separate from
                    // the errorinfo list in process-local info that isLastNetError and the stats
                    // read.
                    task.putString("errorinfo", e.toString());
                }
                if (mDownloadListener != null) {
                    mDownloadListener.onTaskStateUpdated(task, lastState);
                }
                releaseCpuWakeLockIfNeed(lastState);
                L.debug(DownloadCenter.this, "task fileName:" + task.getString("filename") + "task error:" + e);
            }
        };
        // The model and the listeners are assigned after the request manager is built with the
        // callbacks that use them.
        mRequestManager = new DownloadRequestManager(interlistener);
        mModel = new DownloadModel(ContextManager.getApplicationContext());
        mDownloadListener = listener;
        mProcessListener = processListener;
    }

    /**
     * Returns true only when the newest entry of the errorinfo list in process-local info has a
     * netc key whose value is not "1". An absent or empty list, a null entry or a missing netc all
     * give false.
     */
    private boolean isLastNetError(DownloadTask task) {
        Object netErrorInfo = task.getProcessLocalInfo().get("errorinfo");
        ArrayList<HashMap<Object, String>> errorList = null;
        if (netErrorInfo instanceof ArrayList) {
            errorList = (ArrayList<HashMap<Object, String>>) netErrorInfo;
        }
        if (errorList != null && errorList.size() >= 1) {
            int lastIndex = errorList.size() - 1;
            HashMap<Object, String> errorInfo = errorList.get(lastIndex);
            if (errorInfo != null && errorInfo.containsKey("netc") && !StringUtils.equal("1", errorInfo.get("netc"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A task leaving DOWNLOADING gives back the hold it took on the cpu wake lock; the process
     * releases the lock with the last hold.
     */
    private void releaseCpuWakeLockIfNeed(int lastState) {
        if (lastState == DownloadStateDef.DOWNLOADING && null != mProcessListener) {
            mProcessListener.releaseCpuWakeLock();
        }
    }

    /**
     * Rejects a null task, a type or dgroup of -1, an empty url, path or file name, and any file
     * name that FileUtils.isFileNameCorrect refuses.
     */
    private static boolean isTaskDataValid(DownloadTask task) {
        if (task == null) {
            return false;
        }

        int type = task.getInt("type");
        if (type == -1) {
            return false;
        }

        int productType = task.getInt("dgroup");
        if (productType == -1) {
            return false;
        }

        String url = task.getString("url");
        if (StringUtils.isNullOrEmpty(url)) {
            return false;
        }

        String fileName = task.getString("filename");
        if (StringUtils.isNullOrEmpty(fileName)) {
            return false;
        }

        if (!FileUtils.isFileNameCorrect(fileName)) {
            return false;
        }

        String path = task.getString("path");
        if (StringUtils.isNullOrEmpty(path)) {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 on success or a negative code. The codes are -1 for invalid data, -2 for a stored
     * task with the same url, path and name, -3 for the same url with a different path or name, -4
     * for another stored task with this path and name, -5 for a file already on disk, and -6 for a
     * folder that could not be made. For -2, -3 and -4, the stored task's progress flag is still
     * updated from the request.
     */
    @Override
    public int createTask(DownloadTask paramsTask) {
        if (!isTaskDataValid(paramsTask)) {
            return -1;
        }
        DownloadTask task = mModel.findTask(paramsTask.getString("url"));
        if (task != null) {
            // 已存在，则仅更新是否需要进度的标记
            mRequestManager.setTaskNeedProgressFlag(task, paramsTask.getInt("progress") == DownloadTaskDef.VALUE_TRUE);
            if (!StringUtils.equal(paramsTask.getString("path"), task.getString("path")) || !StringUtils.equal(paramsTask.getString("filename"), task.getString("filename"))) {
                return -3;
            }
            return -2;
        }
        // 判断掉本地是否已经存在该任务
        String filePath = paramsTask.getString("path");
        String fileName = paramsTask.getString("filename");
        task = mModel.findTask(filePath, fileName);
        if (task != null) {
            // 已存在，则仅更新是否需要进度的标记
            mRequestManager.setTaskNeedProgressFlag(task, paramsTask.getInt("progress") == DownloadTaskDef.VALUE_TRUE);
            return -4;
        }
        File file = new File(filePath);
        File myFile = new File(file, fileName);
        if (myFile.exists()) {
            return -5;
        }
        // The task goes ahead when the folder already exists as a directory or mkdirs creates it.
        // ctime is stamped here, and the stats later use it for tust.
        if ((file.exists() && file.isDirectory()) || file.mkdirs()) {
            paramsTask.putLong("ctime", System.currentTimeMillis());
            mModel.addTask(paramsTask);
            mRequestManager.submitTask(paramsTask);

            // A new task is submitted first and then marked WAITING.
            mModel.updateTaskState(paramsTask, DownloadStateDef.WAITING);
            if (mDownloadListener != null) {
                mDownloadListener.onTaskCreated(paramsTask);
            }
            L.debug(DownloadCenter.this, "task fileName:" + paramsTask.getString("filename") + "oncreated!");
            return 0;
        } else {
            return -6;
        }
    }

    @Override
    public void startTask(DownloadTask paramsTask) {
        if (paramsTask == null) {
            return;
        }
        // Only the url of paramsTask is used for the lookup, and an unknown url does nothing.
        DownloadTask task = mModel.findTask(paramsTask.getString("url"));
        if (task == null) {
            return;
        }
        int lastState = task.getInt("state", DownloadStateDef.WAITING);
        int curState = lastState;
        // A DOWNLOADING task that is still queued is left alone; otherwise it is resubmitted and
        // set to WAITING. WAITING, PAUSED and ERRORED always end as WAITING. Any other state is
        // untouched.
        switch (lastState) {
            case DownloadStateDef.DOWNLOADING:
                if (!mRequestManager.containTask(task)) {
                    mRequestManager.submitTask(task);
                    curState = DownloadStateDef.WAITING;
                    mModel.updateTaskState(task, curState);
                }
                break;
            case DownloadStateDef.WAITING: // fall through
            case DownloadStateDef.PAUSED:
            case DownloadStateDef.ERRORED:
                if (!mRequestManager.containTask(task)) {
                    mRequestManager.submitTask(task);
                }
                curState = DownloadStateDef.WAITING;
                mModel.updateTaskState(task, curState);
                break;
            default:
                break;
        }

        // The listener hears only of a real change: a PAUSED task moving to WAITING is reported, a
        // WAITING task that is resubmitted is not.
        if (curState != lastState && mDownloadListener != null) {
            mDownloadListener.onTaskStateUpdated(paramsTask, lastState);
        }
    }

    @Override
    public void deleteTask(DownloadTask paramsTask, boolean deleteFile) {
        if (paramsTask == null) {
            return;
        }
        // The lookup uses the url, but the file removed is named by paramsTask's path and
        // filename.
        DownloadTask task = mModel.findTask(paramsTask.getString("url"));
        if (task != null) {
            if (deleteFile) {
                String fileName = paramsTask.getString("filename");
                String filePath = paramsTask.getString("path");
                FileUtils.removeFile(filePath, fileName);
            }
            mModel.deleteTask(task);
            mRequestManager.deleteTask(task);
            // The stored state decides the release: a DOWNLOADING task gives back its wake lock
            // hold.
            releaseCpuWakeLockIfNeed(task.getInt("state", DownloadStateDef.WAITING));
            if (mDownloadListener != null) {
                mDownloadListener.onTaskDeleted(paramsTask);
            }
        }
    }

    @Override
    public void pauseTask(DownloadTask paramsTask) {
        if (paramsTask == null) {
            return;
        }
        DownloadTask task = mModel.findTask(paramsTask.getString("url"));
        if (task == null) {
            return;
        }
        int lastState = task.getInt("state", DownloadStateDef.WAITING);
        switch (lastState) {
            // For PAUSED the request is removed, but the state stays the same and there is no
            // notification.
            case DownloadStateDef.PAUSED:
                mRequestManager.deleteTask(task);
                return;
            case DownloadStateDef.DOWNLOADING: // fall through
            case DownloadStateDef.WAITING:
                mModel.updateTaskState(task, DownloadStateDef.PAUSED);
                mRequestManager.deleteTask(task);
                releaseCpuWakeLockIfNeed(lastState);
                break;
            // FINISHED and ERRORED tasks fall here and keep their state and request.
            default:
                break;
        }

        int curState = paramsTask.getInt("state", DownloadStateDef.WAITING);
        if (lastState != curState && mDownloadListener != null) {
            mDownloadListener.onTaskStateUpdated(paramsTask, lastState);
        }
    }

    @Override
    public void restoreAllTasks() {
        ArrayList<DownloadTask> tasks = mModel.getAllTasks();
        // A null list restores nothing.
        if (tasks != null) {
            L.debug(DownloadCenter.this, "restoreAllTasks:" + tasks.size());
            for (DownloadTask task : tasks) {
                // Every task except a FINISHED one goes through startTask, which resubmits the
                // WAITING, PAUSED, DOWNLOADING and ERRORED ones.
                int state = task.getInt("state");
                if (state == DownloadStateDef.FINISHED) {
                    continue;
                }
                startTask(task);
                L.debug(DownloadCenter.this, getTaskString(task));
            }
        }
    }

    /**
     * Builds a space-separated "key value" line for logging, in the bundle's key order, skipping
     * null values and values whose string is empty. For example, url u and state 1 give "url u
     * state 1".
     */
    private String getTaskString(DownloadTask task) {
        Bundle taskInfo = task.getBundle();
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String key : taskInfo.keySet()) {
            Object obj = taskInfo.get(key);
            if (obj == null) {
                continue;
            }
            String value = taskInfo.get(key).toString();
            if (StringUtils.isNullOrEmpty(value)) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                sb.append(" ");
            }
            sb.append(key);
            sb.append(" ");
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * Called by the service on connectivity broadcasts; the request manager decides how to react.
     */
    public void onNetConnectChanged() {
        mRequestManager.onNetConnectChanged();
    }
}
