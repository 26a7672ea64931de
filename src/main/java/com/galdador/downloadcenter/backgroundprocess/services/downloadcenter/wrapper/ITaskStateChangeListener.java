package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.wrapper;

import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;

/**
 * 任务状态更改进度
 */

public interface ITaskStateChangeListener {
    /**
     * 任务状态更改进度
     * @param msg 错误码
     * @param taskInfo
     * @param useData
     */
    void onTaskStateChanged(int msg,DownloadTask taskInfo,Object useData);

    /**
     * 创建任务反馈回调
     * @param msg 错误码
     * @param taskInfo
     * @param useData
     */
    void onCreateTaskResult(int msg,DownloadTask taskInfo,Object useData);

}
