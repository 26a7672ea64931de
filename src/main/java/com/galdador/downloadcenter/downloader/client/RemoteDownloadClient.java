/*
 * Forwards download work to the background download service through the shared
 * DownloadServiceWrapper and turns the service's replies back into IDownloadClientCallBack calls.
 * The constructor registers this object for send failures, state changes and progress, then pushes
 * uid, data-collection switch and dev-build flag from the callback's provider to the service. Task
 * creation and deletion are sent as messages; results come back through onTaskStateChanged,
 * onCreateTaskResult and onTaskProcessUpdated, each of which drops null tasks and does nothing
 * while the callback is null.
 */
package com.galdador.downloadcenter.downloader.client;

import android.os.Bundle;
import android.os.Message;

import com.dalvenix.core.util.StringUtils;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.MessageDef;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.wrapper.DownloadServiceWrapper;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.wrapper.ITaskProgressListener;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.wrapper.ITaskStateChangeListener;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.wrapper.MessageDispater;

import java.util.ArrayList;

public class RemoteDownloadClient implements MessageDispater.IMsgsSendErroredListener, ITaskStateChangeListener, ITaskProgressListener {
    private static final String TAG = "RemoteDownloadClient";
    private static final boolean ENABLE_LOG = false;



    private IDownloadClientCallBack mCallBack;

    public RemoteDownloadClient(IDownloadClientCallBack callBack) {
        mCallBack = callBack;

        // Listeners are registered on the process-wide wrapper singleton.
        DownloadServiceWrapper.instance().setMsgsSendErroredListener(this);
        DownloadServiceWrapper.instance().registerTaskStateChangeListener(this);
        DownloadServiceWrapper.instance().registerTaskProgressListener(this);

        // Needs mCallBack, set above; with a null callback or provider nothing is sent.
        updateBaseDataToService();
    }

    @Override
    public void onMsgsSendErrored(ArrayList<Message> msgList) {
        // Of the messages the wrapper reports as unsent, only CREATE_TASK messages with a data
        // bundle are rebuilt into tasks and reported through onSubmitTaskErrored; all others are
        // dropped.
        if(msgList == null || msgList.size() <= 0) {
            return;
        }

        //只处理创建任务的消息
        for(Message msg : msgList) {
            if (msg.what == MessageDef.ClientSendMessage.CREATE_TASK && mCallBack != null) {
                if(msg.getData() != null) {
                    DownloadTask task = DownloadTask.newDownloadTask(msg.getData());
                    mCallBack.onSubmitTaskErrored(task);
                }
            }
        }
    }


    public void setClientCallBack(IDownloadClientCallBack callBack) {
        mCallBack = callBack;
    }


    public void deleteTask(DownloadTask task) {
        if(task == null) {
            return;
        }
        // Deleting by task object passes false as the delete-file flag.
        DownloadServiceWrapper.instance().deleteTask(task, false);
    }

    public void deleteTask(String url, boolean isDeleteFile) {
        if(StringUtils.isNullOrEmpty(url)) {
            return ;
        }
        // Builds a task whose only field is url.
        DownloadTask task = DownloadTask.newDownloadTask(new Bundle());
        task.putString("url", url);

        DownloadServiceWrapper.instance().deleteTask(task, isDeleteFile);
    }

    public void submitTask(DownloadTask task) {
        if(task == null) {
            return ;
        }
        DownloadServiceWrapper.instance().createTask(task);
    }


    @Override
    public void onTaskStateChanged(int messageId, DownloadTask task, Object error) {
        if (task == null) {
            return;
        }

        if (mCallBack != null) {
            int state = task.getInt("state");
            // Only states 5, 4 and 3 are relayed, to onComplete, to onError with the task's
            // errorinfo, and to onStart; every other state is ignored.
            if (5 == state) {
                mCallBack.onComplete(task);
            } else if (4 == state) {
                String errorInfo = task.getString("errorinfo");
                mCallBack.onError(task, 2, errorInfo);
            } else if (3 == state) {
                mCallBack.onStart(task);
            }
        }
    }

    @Override
    public void onCreateTaskResult(int messageId, DownloadTask task, Object errorInfo) {
        if (task == null) {
            return;
        }

        if (mCallBack != null) {
            // Ids 0 and -2 produce no callback; any other id is reported as the error code, e.g.
            // id -1 with null errorInfo gives "create task error,error type:-1 , define in class
            // MessageDef.CreateTaskResult".
            if (messageId != 0 && -2 != messageId) {
                if(errorInfo != null) {
                    mCallBack.onError(task, messageId, errorInfo.toString());
                } else {
                    mCallBack.onError(task, messageId, new String("create task error,error type:" + messageId + " , define in class MessageDef.CreateTaskResult"));
                }
            }
        }
    }

    @Override
    public void onTaskProcessUpdated(int messageId, DownloadTask task) {
        if (task == null) {
            return;
        }

        // Progress is read from the task's cursize and size fields rather than passed separately.
        long cursize = task.getLong("cursize");
        long allsize = task.getLong("size");
        if (mCallBack != null) {
            mCallBack.onProgressChange(task, allsize, cursize);
        }
    }

    /**
     * Sends only the uid key in a TRANSMIT_BASE_INFO message, unlike the full update sent at
     * construction.
     */
    public void updateUid(long uid) {
        Bundle data = new Bundle();
        data.putLong("uid", uid);
        DownloadServiceWrapper.instance().sendMessage(0,
                    MessageDef.ClientSendMessage.TRANSMIT_BASE_INFO, data);
    }

    /**
     * Same message type as updateUid, carrying only cdswitch.
     */
    public void updateCollectDataSwitch(boolean on) {
        Bundle data = new Bundle();
        data.putBoolean("cdswitch", on);
        DownloadServiceWrapper.instance().sendMessage(0,
                MessageDef.ClientSendMessage.TRANSMIT_BASE_INFO, data);
    }
    private void updateBaseDataToService() {
        if(mCallBack == null) {
            return;
        }

        IBasicParamsProvider basicParamsProvider = mCallBack.getBasicParamsProvider();
        if(basicParamsProvider == null) {
            return;
        }

        updateBaseDataToService(
                basicParamsProvider.getUid(),
                basicParamsProvider.isDataCollecterSwitchOn(),
                basicParamsProvider.isDevVer()
        );
    }

    /**
     * Packs all three values into one TRANSMIT_BASE_INFO message under the keys uid, cdswitch and
     * devver.
     */
    private void updateBaseDataToService(long uid, boolean on, boolean isDevVer) {
        Bundle data = new Bundle();
        data.putLong("uid", uid);
        data.putBoolean("cdswitch", on);
        data.putBoolean("devver", isDevVer);
        DownloadServiceWrapper.instance().sendMessage(0,
                MessageDef.ClientSendMessage.TRANSMIT_BASE_INFO, data);
    }
}
