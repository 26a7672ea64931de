/*
 * Contract for one link in a processer chain. Each task command, the restore request and each
 * download event returns true when this processer handled it, telling the caller to stop offering
 * it to the remaining processers in the list.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service;

import android.os.Message;

import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadprocesser.IDownloadingEventHandler;

public interface IDownloadProcesser extends IDownloadingEventHandler {

    boolean createTask(DownloadTask task);

    boolean startTask(DownloadTask task);

    boolean deleteTask(DownloadTask task, boolean deleteFile);

    boolean pauseTask(DownloadTask task);

    boolean restoreAllTasks();

    /**
     * 处理消息
     * @return true表示已生效，不在传递， false表示继续传递
     */
    boolean handleExtraMsg(Message msg);
}
