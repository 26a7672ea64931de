/*
 * Dispatches client messages and download events down an ordered chain of processers: the
 * DifferenceCombinationPlugin first, then the DefaultDownloadProcesser. Each dispatch stops at the
 * first processer that returns true. The constructor builds the DownloadCenter with this service
 * as its listener, so task callbacks from the center come back through the on* methods below and
 * go down the same chain. Error and success stats are recorded here before the processers see an
 * event, and only while the process listener's data collection switch is on. Connectivity
 * broadcasts are forwarded to the center.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Message;

import com.dalvenix.core.log.L;
import com.galdador.downloadcenter.backgroundprocess.ContextManager;
import com.galdador.downloadcenter.backgroundprocess.services.AbstractBackgroundService;
import com.galdador.downloadcenter.backgroundprocess.services.IBackgroundProcessListener;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTaskDef.DownloadStateDef;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.MessageDef;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.DownloadCenter;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.IDownloadListener;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadprocesser.DefaultDownloadProcesser;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadprocesser.IDownloadMessageSender;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadprocesser.plugin.DifferenceCombinationPlugin;

import java.util.LinkedList;
import java.util.Map;

public class DownloadService extends AbstractBackgroundService implements IDownloadListener, IDownloadMessageSender {
    private static final String TAG = "bgprocess:DownloadService";

    private DownloadCenter mDownloadCenter;

    /**
     * Filled once by createDownloadProcessers during construction. Its iteration order is the
     * priority order for every dispatch loop in this class.
     */
    private final LinkedList<IDownloadProcesser> mProcesserList = new LinkedList<>();

    public DownloadService(int serviceId, IBackgroundProcessListener listener) {
        super(serviceId, listener);
        // The center must exist before createDownloadProcessers runs, because every processer is
        // built around it.
        mDownloadCenter = new DownloadCenter(listener, this);
        createDownloadProcessers();
        // Restoration stops at the first processer that reports it handled the restore. If none
        // does, every processer is asked in turn.
        for (IDownloadProcesser processer : mProcesserList) {
            if(processer.restoreAllTasks()) {
                break;
            }
        }
    }

    private void createDownloadProcessers(){
        // Added first so it is offered each command and event before the default processer.
        mProcesserList.add(new DifferenceCombinationPlugin(mDownloadCenter, this));
        mProcesserList.add(new DefaultDownloadProcesser(mDownloadCenter, this));
    }

    @Override
    public void handleMessage(Message msg) {
        if (null == msg) {
            return;
        }
        int id = msg.what;
        L.debug(TAG, "handleMessage:" + id + " data:" + msg.getData());
        // Each task command builds a DownloadTask from the message bundle and offers it down the
        // chain. A true result ends handling. If no processer claims the command, control falls
        // through to the block below, and the message is then offered to handleExtraMsg.
        if (id == MessageDef.ClientSendMessage.CREATE_TASK) {
            DownloadTask task = DownloadTask.newDownloadTask(msg.getData());
            for (IDownloadProcesser processer : mProcesserList){
                if(processer.createTask(task)) {
                    return;
                }
            }
        }else if (id == MessageDef.ClientSendMessage.START_TASK) {
            DownloadTask task = DownloadTask.newDownloadTask(msg.getData());
            for (IDownloadProcesser processer : mProcesserList){
                if(processer.startTask(task)) {
                    return;
                }
            }
        }else if (id == MessageDef.ClientSendMessage.DELETE_TASK) {
            DownloadTask task = DownloadTask.newDownloadTask(msg.getData());
            for (IDownloadProcesser processer : mProcesserList){
                // arg2 == 1 asks for the downloaded file to be removed too; any other value keeps
                // the file.
                if(processer.deleteTask(task, msg.arg2 == 1)) {
                    return;
                }
            }
        }else if (id == MessageDef.ClientSendMessage.PAUSE_TASK) {
            DownloadTask task = DownloadTask.newDownloadTask(msg.getData());
            for (IDownloadProcesser processer : mProcesserList){
                if(processer.pauseTask(task)) {
                    return;
                }
            }
        }

        // REGISTER and UNREGISTER go to the base class. Every other id, including a task command
        // no processer claimed, is offered to handleExtraMsg until one processer returns true.
        if (id == MessageDef.ClientSendMessage.REGISTER) {
            super.handleMessage(msg);
        } else if (id == MessageDef.ClientSendMessage.UNREGISTER) {
            super.handleMessage(msg);
        } else {
            for (IDownloadProcesser processer : mProcesserList) {
                if(processer.handleExtraMsg(msg)) {
                    break;
                }
            }
        }
    }

    @Override
    public void onTaskStateUpdated(DownloadTask task, int oldState) {
        // A missing state reads as WAITING. Stats are recorded before the processers see the
        // change, and only for new state ERRORED or FINISHED, the values onError and onSuccess write.
        int newState = task.getInt("state", DownloadStateDef.WAITING);
        // The "2" passed here is written as the dgroup field of the stats record.
        if (mProcessListener != null && mProcessListener.isDownloadCollectDataSwitchOn()) {
            if (newState == DownloadStateDef.ERRORED) {
                DownloadStatsHelper.addDownloadErrorStats(ContextManager.getApplicationContext(), task, mProcessListener.getUid(), "2");
            } else if (newState == DownloadStateDef.FINISHED) {
                DownloadStatsHelper.addDownloadSuccessStats(ContextManager.getApplicationContext(), task, mProcessListener.getUid(), "2");
            }

        }
        for(IDownloadProcesser processer : mProcesserList){
            if(processer.onTaskStateUpdated(task, oldState)) {
                break;
            }
        }
    }

    @Override
    public void onTaskDeleted(DownloadTask task) {
        for(IDownloadProcesser processer : mProcesserList){
            if(processer.onTaskDeleted(task)) {
                break;
            }
        }
    }

    @Override
    public void onTaskRetry(DownloadTask task) {
        // A retry is recorded as an error at most once per task. It is recorded only when mrtimes
        // exceeds 10 and crtimes is exactly 5, and the datacollected flag in the process-local
        // info then blocks later records. For example, mrtimes 12 with crtimes 5 records and sets
        // the flag, while crtimes 6 records nothing.
        if (mProcessListener != null && task != null && mProcessListener.isDownloadCollectDataSwitchOn()) {
            Map<String, Object> localInfo = task.getProcessLocalInfo();
            Object dataCollected = localInfo.get("datacollected");
            // A missing flag, or a Boolean false, means the error has not been recorded yet.
            if (dataCollected == null || (dataCollected instanceof Boolean && !(Boolean) dataCollected)) {
                if (task.getInt("mrtimes") > 10 && task.getInt("crtimes") == 5) {
                    DownloadStatsHelper.addDownloadErrorStats(ContextManager.getApplicationContext(), task, mProcessListener.getUid(), "2");
                    localInfo.put("datacollected", true);
                }
            }

        }
        // The processers see the retry only after the stats step, whatever its outcome.
        for(IDownloadProcesser processer : mProcesserList){
            if(processer.onTaskRetry(task)) {
                break;
            }
        }
    }

    @Override
    public void onTaskCreated(DownloadTask task) {
        for(IDownloadProcesser processer : mProcesserList){
            if(processer.onTaskCreated(task)) {
                break;
            }
        }
    }

    @Override
    public void onTaskProgressUpdated(DownloadTask task, long curSize) {
        for(IDownloadProcesser processer : mProcesserList){
            if(processer.onTaskProgressUpdated(task, curSize)) {
                break;
            }
        }
    }

    /**
     * Required by IDownloadMessageSender, so processers reach clients through the base class's
     * sender.
     */
    @Override
    public void sendMessageToClients(Message msg) {
        super.sendMessageToClients(msg);
    }

    @Override
    public void handleBroadcastEvent(Intent intent) {
        // Only connectivity changes are handled; any other broadcast, or a null intent, is
        // ignored.
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            mDownloadCenter.onNetConnectChanged();
        }
    }
}
