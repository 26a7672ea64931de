/*
 * Fans callback messages handed in through AbstractMessageDispater out to registered progress and
 * state listeners. Listeners are held by weak references, so registering one does not keep it
 * alive. Routing is by what: progress updates get a percentage computed from the bundle's cursize
 * and size, while create results and state updates pass arg1 and obj through unchanged. Messages
 * the base class reports as unsent go to the single optional error listener.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.wrapper;

import android.content.Context;
import android.os.Message;

import com.galdador.downloadcenter.backgroundprocess.services.AbstractMessageDispater;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.MessageDef;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MessageDispater  extends AbstractMessageDispater{
    /**
     * A collected listener leaves a cleared entry in the list; dispatch skips it because get()
     * returns null.
     */
    private ArrayList<WeakReference<ITaskProgressListener>> mTaskProgressListeners;
    private ArrayList<WeakReference<ITaskStateChangeListener>> mTaskStateChangeListeners;

    //当消息发送失败时，结果回调
    private IMsgsSendErroredListener mMsgsSendErroredListener;
    public MessageDispater(Context context) {
        super(context,1);
        mTaskProgressListeners = new ArrayList<>();
        mTaskStateChangeListeners = new ArrayList<>();
    }

    /**
     * Only one error listener is kept; a later call replaces the earlier one.
     */
    public void setMsgsSendErroredListener(IMsgsSendErroredListener listener) {
        mMsgsSendErroredListener = listener;
    }

    /**
     * Registering the same object twice has no effect, because the lookup compares by identity.
     */
    public void registerTaskStateChangeListener(ITaskStateChangeListener listener) {
        if (containTaskStateChangeListener(listener)) {
            return;
        }
        mTaskStateChangeListeners.add(new WeakReference<>(listener)); //add to list
    }

    private boolean containTaskStateChangeListener(ITaskStateChangeListener listener) {
        for (WeakReference<ITaskStateChangeListener> l : mTaskStateChangeListeners) {
            // A cleared entry yields null, so passing null matches any collected listener and is
            // then not added.
            if (l.get() == listener) {
                return true;
            }
        }
        return false;
    }
    private boolean containTaskProcessListener(ITaskProgressListener listener) {
        for (WeakReference<ITaskProgressListener> l : mTaskProgressListeners) {
            if (l.get() == listener) {
                return true;
            }
        }
        return false;
    }
    public void registerTaskProgressListener(ITaskProgressListener listener) {
        if (containTaskProcessListener(listener)) {
            return;
        }
        mTaskProgressListeners.add(new WeakReference<>(listener));
    }

    @Override
    public void handleCallBackMessage(Message msg) {
        // Without a data bundle nothing can be built, since every branch reads the task from it;
        // unknown what codes fall through with no effect.
        if(msg == null || msg.getData() == null) {
            return;
        }
        if(msg.what == MessageDef.ServiceCallMessage.ON_TASK_PROGRESS_UPDATED) {
            //更新进度
            DownloadTask taskinfo = DownloadTask.newDownloadTask(msg.getData());
            long current = taskinfo.getLong("cursize");
            long size = taskinfo.getLong("size");
            // Stays -1 when size or cursize is zero or negative, so listeners can tell an unknown
            // rate from 0.
            int processRate = -1;
            if(size > 0 && current > 0) { //计算进度
                // Float division before scaling: cursize 512 of size 2048 gives 0.25 * 100 = 25,
                // and 1 of 3 truncates to 33; integer division would give 0.
                processRate = (int)((float)current / size * 100);
            }
            // Listeners are called one by one in registration order, on the same thread that runs
            // this method.
            for (WeakReference<ITaskProgressListener> reference : mTaskProgressListeners) {
                ITaskProgressListener l = reference.get();
                if (l != null) {
                    l.onTaskProcessUpdated(processRate,taskinfo);
                }
            }
        }else if(msg.what == MessageDef.ServiceCallMessage.ON_TASK_CREATE_RESULT) {
            //创建反馈
            DownloadTask taskinfo = DownloadTask.newDownloadTask(msg.getData());
            for (WeakReference<ITaskStateChangeListener> reference : mTaskStateChangeListeners) {
                ITaskStateChangeListener l = reference.get();
                if (l != null) {
                    // arg1 carries the result code and obj any extra payload, both passed on
                    // without change.
                    l.onCreateTaskResult(msg.arg1,taskinfo,msg.obj);
                }
            }
        }else if(msg.what == MessageDef.ServiceCallMessage.ON_TASK_STATE_UPDATED) {
            //任务状态变化
            DownloadTask taskinfo = DownloadTask.newDownloadTask(msg.getData());
            for (WeakReference<ITaskStateChangeListener> reference : mTaskStateChangeListeners) {
                ITaskStateChangeListener l = reference.get();
                if (l != null) {
                    l.onTaskStateChanged(msg.arg1,taskinfo,msg.obj);
                }
            }
        }
    }

    @Override
    public void onMsgsSendErrored(ArrayList<Message> sendErroredMsgList) {
        // With no listener set, the failed messages are dropped here.
        if (null != mMsgsSendErroredListener) {
            mMsgsSendErroredListener.onMsgsSendErrored(sendErroredMsgList);
        }

    }

    @Override
    public void cleanUpOnExit() {
        super.cleanUpOnExit();
    }

    /**
     * 消息发送失败时的通知列表
     */
    public interface IMsgsSendErroredListener {
        public void onMsgsSendErrored(ArrayList<Message> sendErroredMsgList);
    }
}
