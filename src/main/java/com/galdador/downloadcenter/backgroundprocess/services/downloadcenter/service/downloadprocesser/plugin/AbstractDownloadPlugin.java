/*
 * Supplies default IDownloadProcesser behavior in which every task action (create, start, pause,
 * delete, restore, extra message) and every task event callback ignores its arguments and returns
 * false. A subclass overrides only the calls it cares about. The download center and message
 * sender are fixed at construction and are shared with subclasses only through
 * sendMessageToClients.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin;

import android.os.Message;

import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.IDownloadCenter;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.IDownloadProcesser;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadprocesser.IDownloadMessageSender;

/**
 * 抽象类
 */

public abstract class AbstractDownloadPlugin implements IDownloadProcesser{

    private IDownloadCenter mDownloadCenter; //直接持有插件所属的下载中心.
    private IDownloadMessageSender mMessageSender;

    public AbstractDownloadPlugin(IDownloadCenter downloadCenter,IDownloadMessageSender messageSender){
        mDownloadCenter = downloadCenter;
        mMessageSender = messageSender;
    }
    /**
     * Subclasses reach clients through this; when no sender was given the message is dropped
     * without error.
     */
    protected void sendMessageToClients(Message msg){
        if(mMessageSender != null){
            mMessageSender.sendMessageToClients(msg);
        }
    }
    /**
     * Each default from here down leaves the task and the download center untouched and returns
     * false.
     */
    @Override
    public boolean createTask(DownloadTask taskInfo) {
        return false;
    }

    @Override
    public boolean startTask(DownloadTask taskInfo) {
        return false;
    }

    @Override
    public boolean pauseTask(DownloadTask taskInfo) {
        return false;
    }

    @Override
    public boolean deleteTask(DownloadTask taskInfo, boolean needDeleteFile) {
        return false;
    }

    @Override
    public boolean restoreAllTasks() {
        return false;
    }

    @Override
    public boolean handleExtraMsg(Message msg) {
        return false;
    }


    @Override
    public boolean onTaskProgressUpdated(DownloadTask taskInfo, long nTotalSize) {
        return false;
    }

    @Override
    public boolean onTaskCreated(DownloadTask taskInfo) {
        return false;
    }

    @Override
    public boolean onTaskRetry(DownloadTask taskInfo) {
        return false;
    }

    @Override
    public boolean onTaskDeleted(DownloadTask taskInfo) {
        return false;
    }

    @Override
    public boolean onTaskStateUpdated(DownloadTask taskInfo, int nOldState) {
        return false;
    }
}
