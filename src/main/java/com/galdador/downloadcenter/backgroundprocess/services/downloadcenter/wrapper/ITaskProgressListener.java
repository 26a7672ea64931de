package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.wrapper;

import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;

/**
 * 下载进度更新接口
 */

public interface ITaskProgressListener {
    /**
     * 下载进度更新事件回调
     * @param currentProgress 当前进度
     * @param taskInfo 任务信息
     */
    void onTaskProcessUpdated(int currentProgress,DownloadTask taskInfo);
}
