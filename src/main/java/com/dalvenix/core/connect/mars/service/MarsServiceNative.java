/*
 * Runs an Android service around Mars's STN layer. onCreate makes the service the StnLogic
 * callback, each bind or start intent may bring a new profile, and the binder's calls turn app
 * tasks into StnLogic tasks. Mars then calls back into this class for request bytes, response
 * decoding, auth state, DNS and task end, and each call is passed on over Binder to the app's
 * MarsTaskWrapper or MarsStnCallback. Registering a push watcher connects the long link, and
 * unregistering the last one resets it. Pushes and status reports share the service lock with
 * watcher registration.
 */
package com.dalvenix.core.connect.mars.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.dalvenix.core.connect.mars.remote.MarsPushWatcher;
import com.dalvenix.core.connect.mars.remote.MarsService;
import com.dalvenix.core.connect.mars.remote.MarsStnCallback;
import com.dalvenix.core.connect.mars.remote.MarsTaskWrapper;
import com.dalvenix.core.connect.mars.remote.MarsServiceProxy;
import com.dalvenix.core.connect.service.MarsServiceProfileHelper;
import com.dalvenix.core.log.L;
import com.tencent.mars.stn.StnLogic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The long-link service: it holds the Mars link to the profile's long-link host while an app is
 * bound with a push watcher, runs each task over the long or the short link (tasks that need
 * sign-in wait for setIsAuthed(true) within their timeout) and passes pushes and link status to the
 * watchers.
 */
public class MarsServiceNative extends Service implements StnLogic.ICallBack {
    private static final String TAG = "Mars.MarsServiceNative";

    private final RemoteCallbackList<MarsPushWatcher> mWatchers = new RemoteCallbackList<>();
    /**
     * Maps each sent wrapper's binder to its Mars task id so cancel can find the task; an entry
     * goes on task end, on cancel or on disconnect.
     */
    private final Map<IBinder, Integer> mTaskIds = new ConcurrentHashMap<>();
    /**
     * Task ids start at 1, because incrementAndGet runs before the first id is used.
     */
    private final AtomicInteger mNextTaskId = new AtomicInteger();
    private volatile boolean mAuthed;
    /**
     * The last long-link status Mars reported, reset to 0 on disconnect; registerPush reads it to
     * tell a new watcher that the link is already up.
     */
    private volatile int mLinkStatus;
    private volatile MarsStnCallback mStnCallback;
    /**
     * Set from the newest intent that carried a profile, and null until one arrives.
     */
    private volatile IMarsProfile mIntentProfile;

    private final MarsService.Stub mBinder = new MarsService.Stub() {
        @Override
        public void send(MarsTaskWrapper wrapper) throws RemoteException {
            IMarsProfile profile = profile();
            StnLogic.Task task = new StnLogic.Task();
            task.taskID = mNextTaskId.incrementAndGet();
            task.cmdID = wrapper.getCmdId();
            task.cgi = wrapper.getPath();
            task.shortLinkHost = wrapper.getHost();
            // The host comes from the wrapper, but the port and TLS come from the profile current
            // at send time.
            task.shortLinkPort = profile.shortLinkPort();
            task.shortLinkTls = profile.openShortTls();
            // Builds the link bits from the wrapper's flags, so long-only gives LONG_LINK alone; a
            // wrapper that allows neither link is sent with both bits set.
            task.channelSelect = (wrapper.longLinkSupport() ? StnLogic.LONG_LINK : 0)
                    | (wrapper.shortLinkSupport() ? StnLogic.SHORT_LINK : 0);
            if (task.channelSelect == 0) {
                task.channelSelect = StnLogic.LONG_LINK | StnLogic.SHORT_LINK;
            }
            task.needAuthed = wrapper.needAuthed();
            task.totalTimeout = wrapper.getTimeout();
            // Mars hands this object back to req2Buf, buf2Resp and onTaskEnd, which cast it to
            // MarsTaskWrapper.
            task.userContext = wrapper;
            // Stored before startTask so that an onTaskEnd arriving at once finds and removes the
            // entry. Sending the same wrapper again replaces the stored id, so cancel then stops
            // only the newest task.
            mTaskIds.put(wrapper.asBinder(), task.taskID);
            StnLogic.startTask(task);
        }

        @Override
        public void cancel(MarsTaskWrapper wrapper) {
            // The id is removed first, so a second cancel, or a cancel after onTaskEnd, finds
            // nothing and does not call stopTask.
            Integer taskId = mTaskIds.remove(wrapper.asBinder());
            if (taskId != null) {
                StnLogic.stopTask(taskId);
            }
        }

        @Override
        public void registerPush(MarsPushWatcher watcher) throws RemoteException {
            // Under the lock that reports status, so the watcher hears of the link once.
            synchronized (MarsServiceNative.this) {
                mWatchers.register(watcher);
                connect();
                if (mLinkStatus == StnLogic.CONNECTED) {
                    // The current status goes into both arguments, because there is no earlier
                    // status to report.
                    watcher.onConnectStatusChange(mLinkStatus, mLinkStatus);
                }
            }
        }

        @Override
        public void unregisterPush(MarsPushWatcher watcher) {
            synchronized (MarsServiceNative.this) {
                mWatchers.unregister(watcher);
                // The long link is reset only when the last watcher leaves, and the reset also
                // forgets every pending task id.
                if (mWatchers.getRegisteredCallbackCount() == 0) {
                    disconnect();
                }
            }
        }

        @Override
        public void setAccountInfo(long uin, String userName) {
            // Only logged; nothing is stored.
            L.info(TAG, "account %d %s", uin, userName);
        }

        @Override
        public void setForeground(int isForeground) {
            L.info(TAG, "foreground %d", isForeground);
        }

        @Override
        public void setStnCallback(MarsStnCallback callback) {
            mStnCallback = callback;
        }

        @Override
        public void setNoopInterval(int interval) {
            StnLogic.setNoopInterval(interval);
        }

        @Override
        public void triggerHeartBeat() {
            StnLogic.sendNoop();
        }

        @Override
        public void setIsAuthed(boolean authed) {
            // Read by makesureAuthed, which Mars calls for tasks marked needAuthed.
            mAuthed = authed;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before any binder is handed out, so every task started later calls back into
        // this instance.
        StnLogic.setCallBack(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        readProfile(intent);
        // The system does not restart the service after a kill; the new instance then takes its
        // profile from the next intent or from the helper fallback.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        readProfile(intent);
        return mBinder;
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    private void readProfile(Intent intent) {
        // A null intent, or one without the extra, leaves the last profile in place.
        Object profile = intent == null ? null : intent.getSerializableExtra(MarsServiceProxy.KEY_PROFILE);
        if (profile != null) {
            mIntentProfile = (IMarsProfile) profile;
        }
    }

    /**
     * The profile the app sent last; in the app's own process, the app's current one.
     */
    private IMarsProfile profile() {
        IMarsProfile profile = mIntentProfile;
        return profile != null ? profile : MarsServiceProfileHelper.getMarsServiceProfile();
    }

    private void connect() {
        IMarsProfile profile = profile();
        // The address is set before asking Mars to connect, so each connect uses the profile
        // current at that moment.
        StnLogic.setLonglinkSvrAddr(profile.longLinkHost(), profile.longLinkPorts(), profile.longLinkBackupIps());
        StnLogic.makesureLongLinkConnected();
    }

    private void disconnect() {
        // Clearing the status stops registerPush from reporting a link that is gone, and clearing
        // the ids turns later cancels of old wrappers into no-ops.
        mLinkStatus = 0;
        mTaskIds.clear();
        StnLogic.reset();
    }

    @Override
    public boolean makesureAuthed() {
        return mAuthed;
    }

    @Override
    public String[] onNewDns(String host) {
        MarsStnCallback callback = mStnCallback;
        try {
            // Returns null when no callback is set or when the app's process cannot be reached.
            return callback == null ? null : callback.onNewDns(host);
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * synchronized because RemoteCallbackList allows only one broadcast at a time, and onPush,
     * reportConnectInfo and registerPush all hold this lock.
     */
    @Override
    public synchronized void onPush(int cmdId, byte[] data) {
        int n = mWatchers.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mWatchers.getBroadcastItem(i).onRecv(cmdId, data);
            } catch (RemoteException e) {
                L.error(TAG, "push to watcher failed %s", e.getMessage());
            }
        }
        mWatchers.finishBroadcast();
    }

    @Override
    public byte[] req2Buf(int taskID, Object userContext) {
        try {
            // Asks the app's wrapper over Binder for the request bytes, and returns null when that
            // call fails.
            return ((MarsTaskWrapper) userContext).req2buf();
        } catch (RemoteException e) {
            return null;
        }
    }

    @Override
    public int buf2Resp(int taskID, Object userContext, byte[] respBuffer) {
        try {
            // Returns the wrapper's decode result, or -1 when the app cannot be reached.
            return ((MarsTaskWrapper) userContext).buf2resp(respBuffer);
        } catch (RemoteException e) {
            return -1;
        }
    }

    @Override
    public void onTaskEnd(int taskID, Object userContext, int errType, int errCode) {
        MarsTaskWrapper wrapper = (MarsTaskWrapper) userContext;
        // The id is dropped before the wrapper is told, so a later cancel of this wrapper does
        // nothing.
        mTaskIds.remove(wrapper.asBinder());
        try {
            wrapper.onTaskEnd(errType, errCode);
        } catch (RemoteException e) {
            L.error(TAG, "task end not delivered %s", e.getMessage());
        }
    }

    @Override
    public synchronized void reportConnectInfo(int status, int longLinkStatus) {
        // Stored before the broadcast, so a watcher that registers afterwards is given this
        // status.
        mLinkStatus = longLinkStatus;
        int n = mWatchers.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mWatchers.getBroadcastItem(i).onConnectStatusChange(status, longLinkStatus);
            } catch (RemoteException e) {
                L.error(TAG, "status to watcher failed %s", e.getMessage());
            }
        }
        mWatchers.finishBroadcast();
    }

    @Override
    public void reportNoopRtt(int rtt) {
        MarsStnCallback callback = mStnCallback;
        try {
            if (callback != null) {
                // Sent only when the app has set a callback; a Binder failure is logged and
                // dropped.
                callback.reportLongLinkNoopRtt(rtt);
            }
        } catch (RemoteException e) {
            L.error(TAG, "noop rtt not delivered %s", e.getMessage());
        }
    }
}
