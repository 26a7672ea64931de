/*
 * Drives downloads inside the current process through a lazily created DownloadRequestManager,
 * turning its listener events into task field updates and IDownloadClientCallBack calls.
 * submitTask and deleteTask both go through getRequestManager, so the manager and its listener
 * exist from the first call on. Failed downloads also have their partial file removed, and success
 * or error statistics are recorded only when the callback's provider is present with data
 * collection switched on.
 */
package com.galdador.downloadcenter.downloader.client;

import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.util.StringUtils;
import com.galdador.downloadcenter.backgroundprocess.Util.ProgressInfo;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTaskDef.DownloadStateDef;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.DownloadStatsHelper;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.DownloadRequestManager;

import java.io.File;

/**
 * Runs downloads in this process, writes state codes to the task (DOWNLOADING when started,
 * ERRORED on error, FINISHED on completion)
 * and relays events to the callback.
 */
public class LocalDownloadClient {
    private static final String TAG = "LocalDownloadClient";
    private static final boolean ENABLE_LOG = false;


    private DownloadRequestManager mRequestManager;
    private IDownloadClientCallBack mCallBack;


    /**
     * Builds the manager once and reuses it; the listener reads mCallBack at event time, so a
     * callback set later still receives events.
     */
    private DownloadRequestManager getRequestManager() {
        if(mRequestManager != null) {
            return mRequestManager;
        }


        DownloadRequestManager.IDownloadListener listener = new DownloadRequestManager.IDownloadListener() {
            @Override
            public void onStarted(DownloadTask task) {
                if(task == null) {
                    return;
                }
                // Repeated start events for a task already downloading are dropped, so onStart
                // fires once per run.
                if (task.getInt("state") == DownloadStateDef.DOWNLOADING) {
                    return;
                }

                // State is written before the callback so the callback sees DOWNLOADING.
                task.putInt("state", DownloadStateDef.DOWNLOADING);
                if(mCallBack != null) {
                    mCallBack.onStart(task);
                }
            }

            @Override
            public void onPaused(DownloadTask task) {

            }

            @Override
            public void onProgress(DownloadTask task, ProgressInfo progressInfo) {
                if(task == null) {
                    return;
                }
                long curSize = progressInfo.getProgress();
                long allSize = progressInfo.getTotal();
                // Stored on the task so later readers, such as onRetry, can reuse the total size.
                task.putLong("size", allSize);
                task.putLong("cursize", curSize);

                if(mCallBack != null) {
                    mCallBack.onProgressChange(task, allSize, curSize);
                }
            }

            @Override
            public void onError(DownloadTask task, Exception e) {
                if(task == null) {
                    return;
                }
                task.putInt("state", DownloadStateDef.ERRORED);

                String filePath = task.getString("path");
                String fileName = task.getString("filename");
                // Removes the partial file under path and filename before reporting; the delete
                // result is not checked.
                deleteFile(filePath, fileName);

                if(mCallBack != null) {
                    // A null exception is reported as an empty string; code 2 is passed for every
                    // download failure here.
                    String errorInfo = (e != null) ? e.toString() : "";
                    mCallBack.onError(task, 2, errorInfo);

                    IBasicParamsProvider basicParamsProvider = mCallBack.getBasicParamsProvider();
                    if(basicParamsProvider != null && basicParamsProvider.isDataCollecterSwitchOn()) {
                        DownloadStatsHelper.addDownloadErrorStats(BaseApp.getContext(),task, basicParamsProvider.getUid(), "1");

                    }
                }
            }

            @Override
            public void onSuccess(DownloadTask task) {
                if(task == null) {
                    return;
                }

                task.putInt("state", DownloadStateDef.FINISHED);

                if(mCallBack != null) {
                    mCallBack.onComplete(task);

                    IBasicParamsProvider basicParamsProvider = mCallBack.getBasicParamsProvider();
                    if(basicParamsProvider != null && basicParamsProvider.isDataCollecterSwitchOn()) {
                        DownloadStatsHelper.addDownloadSuccessStats(BaseApp.getContext(),task, basicParamsProvider.getUid(), "1");
                    }
                }
            }

            @Override
            public void onRetry(DownloadTask task, boolean retryResult) {
                if(task == null) {
                    return;
                }

                // Counts retries on the task; an absent crtimes reads as 0, so the first retry
                // stores 1.
                int cRetryTimes = task.getInt("crtimes", 0);
                task.putInt("crtimes", cRetryTimes + 1);
                // A successful retry restarts from zero: with a stored size of 1000, progress is
                // reported and stored as 0 of 1000.
                if(retryResult) {
                    ProgressInfo progressInfo = new ProgressInfo(0L, task.getLong("size"));
                    onProgress(task, progressInfo);
                }
            }
        };

        mRequestManager = new DownloadRequestManager(listener);

        return mRequestManager;
    }

    public void setClientCallBack(IDownloadClientCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Returns false when either part is empty; a path that exists but is a directory also returns
     * true without deleting anything.
     */
    private boolean deleteFile(String filePath, String fileName) {
        boolean result = false;

        if(StringUtils.isNullOrEmpty(filePath) || StringUtils.isNullOrEmpty(fileName)) {
            return  result;
        }

        File dir = new File(filePath);
        File file = new File(dir, fileName);
        if(file.exists() && file.isFile()) {
            result = file.delete();
        } else { //文件不存在视为已删除
            result = true;
        }

        return result;
    }

    public void submitTask(DownloadTask task) {
        if(task == null) {
            return ;
        }
        // Null tasks are ignored before the manager is created.
        getRequestManager().submitTask(task);
    }

    public void deleteTask(DownloadTask task) {
        getRequestManager().deleteTask(task);
    }

}
