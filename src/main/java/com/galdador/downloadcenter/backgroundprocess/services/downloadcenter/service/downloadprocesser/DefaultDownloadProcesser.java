/*
 * Bridges client commands and task events for the download service. Create, start, delete, pause
 * and restore calls pass straight to the IDownloadCenter and return false only when no center was
 * given. Task events become android.os.Message objects carrying the task's bundle and go out
 * through IDownloadMessageSender; they are skipped when no sender exists. A state change to
 * FINISHED or ERRORED also asks the center to delete the task, and the error case deletes its file
 * too.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadprocesser;

import android.os.Message;

import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTaskDef.DownloadStateDef;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.MessageDef;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.IDownloadCenter;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.IDownloadProcesser;

public class DefaultDownloadProcesser implements IDownloadProcesser {

    /**
     * Null makes every command method return false without acting.
     */
    private IDownloadCenter mDownloadCenter;
    private IDownloadMessageSender mMessageSender;

    public DefaultDownloadProcesser(IDownloadCenter downloadCenter,
                                    IDownloadMessageSender messageSender) {
        mDownloadCenter = downloadCenter;
        mMessageSender = messageSender;
    }

    @Override
    public boolean handleExtraMsg(Message msg) {
        return true;
    }

    @Override
    public boolean createTask(DownloadTask task) {
        if (mDownloadCenter == null) {
            return false;
        }
        int errCode = mDownloadCenter.createTask(task);
        // Only failures are reported here, with the error code in arg1; a success is announced by
        // onTaskCreated with arg1 set to 0. True is returned in both cases, so the result only
        // says that a center existed.
        if (errCode != 0) {
            Message msg = Message.obtain();
            msg.what = MessageDef.ServiceCallMessage.ON_TASK_CREATE_RESULT;
            msg.arg1 = errCode;
            msg.setData(task.getBundle());
            sendMessageToClients(msg);
        }
        return true;
    }

    @Override
    public boolean startTask(DownloadTask request) {
        if (mDownloadCenter == null) {
            return false;
        }
        // Unlike createTask, the center's outcome is not checked or reported.
        mDownloadCenter.startTask(request);
        return true;
    }

    @Override
    public boolean deleteTask(DownloadTask task, boolean deleteFile) {
        if (mDownloadCenter == null) {
            return false;
        }
        mDownloadCenter.deleteTask(task, deleteFile);
        return true;
    }

    @Override
    public boolean pauseTask(DownloadTask request) {
        if (mDownloadCenter == null) {
            return false;
        }
        mDownloadCenter.pauseTask(request);
        return true;
    }


    @Override
    public boolean restoreAllTasks() {
        if (mDownloadCenter == null) {
            return false;
        }
        mDownloadCenter.restoreAllTasks();
        return true;
    }


    @Override
    public boolean onTaskStateUpdated(DownloadTask task, int oldState) {
        // The returned true does not reflect whether a message was sent or a deletion made.
        notifyTaskStateUpdateEvent(oldState, task);
        return true;
    }

    @Override
    public boolean onTaskDeleted(DownloadTask task) {
        Message msg = Message.obtain();
        msg.what = MessageDef.ServiceCallMessage.ON_TASK_DELETED;
        msg.setData(task.getBundle());
        sendMessageToClients(msg);
        return true;
    }

    @Override
    public boolean onTaskCreated(DownloadTask task) {
        Message msg = Message.obtain();
        msg.what = MessageDef.ServiceCallMessage.ON_TASK_CREATE_RESULT;
        msg.arg1 = 0;
        msg.setData(task.getBundle());
        sendMessageToClients(msg);
        return true;
    }

    @Override
    public boolean onTaskProgressUpdated(DownloadTask task, long newSize) {
        if (mMessageSender != null) {
            Message msg = Message.obtain();
            msg.what = MessageDef.ServiceCallMessage.ON_TASK_PROGRESS_UPDATED;
            msg.setData(task.getBundle());
            mMessageSender.sendMessageToClients(msg);
        }
        return true;
    }

    @Override
    public boolean onTaskRetry(DownloadTask task) {
        return true;
    }

    private void notifyTaskStateUpdateEvent(int oldState, DownloadTask task) {

        // A null task sends nothing and deletes nothing.
        if (task == null) {
            return;
        }

        // Uses the state stored in the task, or WAITING when none is stored.
        int state = task.getInt("state", DownloadStateDef.WAITING);

        // FINISHED removes the task and keeps its file; ERRORED also deletes the file. This runs
        // before the unchanged-state check, so it happens even when oldState equals the stored
        // state.
        if (state == DownloadStateDef.FINISHED) {
            deleteTask(task, false);
        } else if (state == DownloadStateDef.ERRORED) {
            deleteTask(task, true);
        }

        // No message is sent when the stored state still equals oldState.
        if (state == oldState) {
            return;
        }

        // The deletion above does not depend on a sender; without one, only the notice is skipped.
        if (mMessageSender == null) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = MessageDef.ServiceCallMessage.ON_TASK_STATE_UPDATED;
        // arg1 carries the previous state; the message has no separate field for the new one.
        msg.arg1 = oldState;
        msg.setData(task.getBundle());
        mMessageSender.sendMessageToClients(msg);
    }

    private void sendMessageToClients(Message msg) {
        // Without a sender, the message is dropped silently.
        if (mMessageSender == null) {
            return;
        }
        mMessageSender.sendMessageToClients(msg);
    }
}
