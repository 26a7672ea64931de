package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.wrapper;

import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;

/**
 * 下载中心服务的异步接口，因为所有下载中心服务的方法调用，都是直接向下载中心后台线程
    发送消息，由下载中心的后台处理消息线程完成具体的动作，并通过TaskStateChangedListener或
    TaskProgressChangedListener回调通知到调用者。
 */

public interface IDownloadActionHandler {
    /**
     * 创建下载任务，此时调用者需要网络调度器已经决策好下载任务的url,存储位置等任务内容
     * 该方法通过TaskStateChangeListener异步返回创建是否成功。
     * @param taskInfo
     */
    void createTask(DownloadTask taskInfo);

    /**
     *开始指定的任务
     * @param taskInfo
     */
    void startTask(DownloadTask taskInfo);

    /**
     * 暂停正在进行的任务，包括暂停正在下载的任务、或者是正在等待下载的任务，或者是已暂停
     * 的任务。必须是曾经创建过的下载任务
     * @param taskInfo
     */
    void pauseTask(DownloadTask taskInfo);

    /**
     * 删除任务，必须保证曾经创建过的下载任务
     * @param taskInfo
     */
    void deleteTask(DownloadTask taskInfo,boolean deleteFile);

    /**
     * 注册下载任务状态的监听器，方便调用者更新相应的UI界面等
     * @param listener
     */
    void registerTaskStateChangeListener(ITaskStateChangeListener listener);
    /**
     * 注册下载任务进度监听器，方便调用者更新相应的UI界面进度
     * @param listener
     */
    void registerTaskProgressListener(ITaskProgressListener listener);

}
