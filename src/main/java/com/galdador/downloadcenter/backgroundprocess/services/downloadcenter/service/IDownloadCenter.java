/*
 * Task commands the download center accepts. createTask returns a status code, while the other
 * commands give nothing back.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service;

import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;

public interface IDownloadCenter {
    int createTask(DownloadTask task);

    void startTask(DownloadTask task);

    void deleteTask(DownloadTask task, boolean deleteFile);

    void pauseTask(DownloadTask task);

    void restoreAllTasks();
}
