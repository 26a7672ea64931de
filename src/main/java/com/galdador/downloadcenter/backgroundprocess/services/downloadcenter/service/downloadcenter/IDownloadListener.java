/*
 * Defines the callbacks a download service can send to an observer as a task is created, deleted,
 * retried, changes state or reports progress.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter;

import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;

public interface IDownloadListener {
    void onTaskCreated(final DownloadTask downloadTask);

    void onTaskDeleted(final DownloadTask downloadTask);

    void onTaskProgressUpdated(final DownloadTask downloadTask, final long currentsize);

    void onTaskRetry(final DownloadTask downloadTask);

    void onTaskStateUpdated(final DownloadTask downloadTask, int state);
}
