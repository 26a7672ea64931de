/*
 * Client-side entry to the download center, kept as a main-thread singleton. It turns task actions
 * into android Message objects and hands them to one MessageDispater built from the app context.
 * Each action sets what to a ClientSendMessage code, puts the task's bundle in data and sends it.
 * Results return asynchronously to listeners registered through the dispatcher. cleanUpOnExit
 * tears down the dispatcher and clears the singleton, so the next instance() call builds a fresh
 * wrapper.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.wrapper;

import android.os.Bundle;
import android.os.Message;

import com.dalvenix.core.app.BaseApp;
import com.galdador.downloadcenter.backgroundprocess.Util.AssertUtil;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.MessageDef;

public class DownloadServiceWrapper implements IDownloadActionHandler {
    private MessageDispater mMessageDispater = null;

    /**
     * Read and written only in instance() and cleanUpOnExit(), and both assert the main thread
     * first.
     */
    private static volatile DownloadServiceWrapper sInstance = null;

    private DownloadServiceWrapper() {
        // The field starts null, so this check always passes and each new wrapper gets its own
        // dispatcher.
        if (mMessageDispater == null) {
            mMessageDispater = new MessageDispater(BaseApp.getContext());
        }
    }

    public void setMsgsSendErroredListener(MessageDispater.IMsgsSendErroredListener listener) {
        mMessageDispater.setMsgsSendErroredListener(listener);
    }

    public static void cleanUpOnExit() {
        AssertUtil.assertMainThread();
        if (null != sInstance) {
            sInstance.onExit();
        }
        // Cleared even when no instance existed, so the next instance() always constructs a new
        // wrapper and dispatcher.
        sInstance = null;
    }

    private void onExit() {
        mMessageDispater.cleanUpOnExit();
        mMessageDispater = null;
    }
    public static DownloadServiceWrapper instance() {
        AssertUtil.assertMainThread();
        if (null == sInstance) {
            sInstance = new DownloadServiceWrapper();
        }
        return sInstance;
    }
    @Override
    public void createTask(DownloadTask taskInfo) {
        // A null task is ignored without sending anything; startTask and deleteTask have no such
        // check and need a non-null task for getBundle().
        if (null == taskInfo) {
            return;
        }
        Message msg = createBaseMessage();
        msg.what = MessageDef.ClientSendMessage.CREATE_TASK;
        msg.setData(taskInfo.getBundle());
        mMessageDispater.sendMessage(msg);
    }

    @Override
    public void pauseTask(DownloadTask taskInfo) {
        if (null == taskInfo) {
            return;
        }
        Message msg = createBaseMessage();
        msg.what = MessageDef.ClientSendMessage.PAUSE_TASK;
        msg.setData(taskInfo.getBundle());
        mMessageDispater.sendMessage(msg);
    }

    @Override
    public void deleteTask(DownloadTask taskInfo, boolean whetherToDeleteFiles) {
        Message msg = createBaseMessage();
        msg.what = MessageDef.ClientSendMessage.DELETE_TASK;
        // arg2 carries the delete-files flag as 1 or 0; arg1 keeps the service id.
        msg.arg2 = whetherToDeleteFiles ? 1 : 0;
        msg.setData(taskInfo.getBundle());
        mMessageDispater.sendMessage(msg);
    }

    @Override
    public void startTask(DownloadTask taskInfo) {
        Message msg = createBaseMessage();
        msg.what = MessageDef.ClientSendMessage.START_TASK;
        msg.setData(taskInfo.getBundle());
        mMessageDispater.sendMessage(msg);
    }

    @Override
    public void registerTaskStateChangeListener(ITaskStateChangeListener listener) {
        mMessageDispater.registerTaskStateChangeListener(listener);
    }

    @Override
    public void registerTaskProgressListener(ITaskProgressListener listener) {
        mMessageDispater.registerTaskProgressListener(listener);
    }

    /**
     * Lets callers send any message code and bundle while keeping arg1 from createBaseMessage.
     */
    public void sendMessage(int msgType,Bundle bundle) {
        Message msg = createBaseMessage();
        msg.what = msgType;
        msg.setData(bundle);
        mMessageDispater.sendMessage(msg);
    }
    public void sendMessage(int errCode,int msgType, Bundle bundle) {
        // Unlike the overload above, arg1 holds the caller's errCode instead of the base value;
        // errCode 5 reaches the dispatcher as arg1 = 5.
        Message msg = Message.obtain();
        msg.arg1 = errCode;
        msg.what = msgType;
        msg.setData(bundle);
        mMessageDispater.sendMessage(msg);
    }
    /**
     * Every message built here starts with arg1 = 1, the download service's id.
     */
    private Message createBaseMessage() {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        return msg;
    }
}
