/*
 * Callbacks for a download task's lifecycle: state change, progress, deletion, creation and retry,
 * each taking the task and returning a boolean.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;

public interface IDownloadingEventHandler {

    boolean onTaskStateUpdated(DownloadTask task, int status);

    boolean onTaskProgressUpdated(DownloadTask task, long progress);

    boolean onTaskDeleted(DownloadTask task);

    boolean onTaskCreated(DownloadTask task);

    boolean onTaskRetry(DownloadTask task);
}
