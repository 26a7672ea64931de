/*
 * Android Service that hosts the business services of a background process and forwards work to
 * them by numeric id. Bound clients send Messages through a Messenger, and started Intents may
 * carry a parcelled Message and a broadcast type. Both routes end in dispatchMessage or
 * dispatchBroadcastEvent, which fan out over mBusinessServices. A reference-counted CPU wake lock
 * is tied to foreground state, and process settings persist in BackgroundProcessPref. When the
 * service is destroyed, a delayed task kills the process unless onCreate runs again first.
 */
package com.galdador.downloadcenter.backgroundprocess;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;

import com.dalvenix.core.Core;
import com.dalvenix.core.CoreValue;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.log.L;
import com.galdador.downloadcenter.backgroundprocess.Util.ThreadManager;
import com.galdador.downloadcenter.backgroundprocess.Util.sharedpref.BackgroundProcessPref;
import com.galdador.downloadcenter.backgroundprocess.processprotecter.ServiceForegroundHelper;
import com.galdador.downloadcenter.backgroundprocess.services.AbstractBackgroundService;
import com.galdador.downloadcenter.backgroundprocess.services.IBackgroundProcessListener;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.MessageDef;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.DownloadService;
import com.galdador.downloadcenter.backgroundprocess.services.pushcenter.service.PushService;

import java.util.ArrayList;
import java.util.Iterator;

public class RemoteBackgroundProcess extends Service implements IBackgroundProcessListener {
    private static final String TAG = "bgprocess:RemoteBackgroundProcess";
    /**
     * Static, so it outlives a single service instance and initBaseEnv runs once per process, not
     * on every onCreate.
     */
    private static boolean sIsProcessFirstCreate = true;
    /**
     * Static, so a later onCreate or onDestroy, even of a recreated instance, can remove the
     * pending kill before posting again.
     */
    private static Runnable sKillProcessRunnable = null;
    /**
     * Filled once by initServices in a fixed order: download first, then push. Broadcast events
     * and onDestroy reach the services in that order.
     */
    private final ArrayList<AbstractBackgroundService> mBusinessServices = new ArrayList<>();
    /**
     * The handler is built without an explicit Looper, so it uses the looper of the thread that
     * constructs this service, and incoming messages are handled there.
     */
    private final Messenger mMessenger = new Messenger(new IncomingHandler());
    private ServiceForegroundHelper mForegroundHelper = null;
    /**
     * Stays START_TYPE_UN_REMARK only until the first onStartCommand records the start type.
     */
    private int mStartType = BgProcessConstValueDef.START_TYPE_UN_REMARK;
    private PowerManager.WakeLock mCpuWakeLock = null;
    /**
     * Number of outstanding acquireCpuWakeLock calls; the real wake lock changes state only on the
     * 0 to 1 and 1 to 0 transitions.
     */
    private int mWakeLockCount = 0;

    /**
     * Linear scan that returns the first service whose id matches, or null. With only ids 1 and 2
     * registered, an id such as 0 or 3 finds nothing.
     */
    private AbstractBackgroundService getServiceById(int serviceId) {
        Iterator<AbstractBackgroundService> iterator = this.mBusinessServices.iterator();
        while (iterator.hasNext()) {
            AbstractBackgroundService next = iterator.next();
            if (next != null && next.getServiceId() == serviceId) {
                return next;
            }
        }
        return null;
    }

    /**
     * Each key is applied only when present with the expected boxed type, so a missing key or an
     * Integer "uid" leaves the stored value untouched. Bundle keys "uid", "devver" and "cdswitch"
     * map to preference keys "uid", "devVer" and "dc_switch".
     */
    private void updateBaseInfo(Bundle bundle) {
        if (bundle != null) {
            Object uid = bundle.get("uid");
            if (uid instanceof Long) {
                setUid(bundle.getLong("uid"));
            }
            Object devVer = bundle.get("devver");
            if (devVer instanceof Boolean) {
                setDevVerFlag(bundle.getBoolean("devver"));
            }
            Object collectDataSwitch = bundle.get("cdswitch");
            if (collectDataSwitch instanceof Boolean) {
                setDownloadCollectDataSwitch(bundle.getBoolean("cdswitch"));
            }
        }
    }

    private void dispatchMessage(Message message) {
        if (message == null) {
            return;
        }
        // Only arg1 BG_PROCESS_SELF with TRANSMIT_BASE_INFO is handled here. arg1 0 with any other
        // what falls through to getServiceById(0), which returns null, so the message is dropped.
        if (message.arg1 == BgProcessConstValueDef.BG_PROCESS_SELF && message.what == MessageDef.ClientSendMessage.TRANSMIT_BASE_INFO) {
            updateBaseInfo(message.getData());
            return;
        }
        // For example arg1 1 goes to DownloadService and arg1 2 to PushService; unknown ids are
        // silently ignored.
        AbstractBackgroundService serviceById = getServiceById(message.arg1);
        if (serviceById != null) {
            serviceById.handleMessage(message);
        }
    }

    private void dispatchBroadcastEvent(Intent intent) {
        Iterator<AbstractBackgroundService> iterator = this.mBusinessServices.iterator();
        while (iterator.hasNext()) {
            AbstractBackgroundService next = iterator.next();
            if (next != null) {
                next.handleBroadcastEvent(intent);
            }
        }
    }

    private void initServices() {
        // The size check keeps repeated calls from adding duplicate services.
        if (this.mBusinessServices.size() == 0) {
            // The wake lock is created here, so acquireCpuWakeLock and releaseCpuWakeLock rely on
            // initServices having run in onCreate.
            this.mCpuWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
            this.mBusinessServices.add(new DownloadService(BgProcessConstValueDef.DWONLOAD_SERVICE, this));
            this.mBusinessServices.add(new PushService(BgProcessConstValueDef.PUSH_SERVICE, this));
        }
    }

    /**
     * Stopping does nothing when no helper was ever created; starting creates the helper on
     * demand.
     */
    private void setServiceForeground(boolean foreground) {
        if (foreground) {
            if (this.mForegroundHelper == null) {
                this.mForegroundHelper = new ServiceForegroundHelper(this);
            }
            this.mForegroundHelper.startForeground();
            return;
        }
        ServiceForegroundHelper serviceForegroundHelper = this.mForegroundHelper;
        if (serviceForegroundHelper != null) {
            serviceForegroundHelper.stopForeground();
        }
    }

    @Override
    public long getUid() {
        // Returns -1 until a uid has been stored.
        return BackgroundProcessPref.instance().getLong("uid", -1L);
    }

    @Override
    public boolean isDownloadCollectDataSwitchOn() {
        return BackgroundProcessPref.instance().getBoolean("dc_switch", false);
    }

    private void setUid(long uid) {
        if (getUid() != uid) {
            BackgroundProcessPref.instance().putLong("uid", uid);
        }
    }

    private boolean isDevVer() {
        // A debuggable build always counts as a development version, whatever the stored flag
        // says.
        return CoreValue.debuggable() || BackgroundProcessPref.instance().getBoolean("devVer", false);
    }

    private void setDevVerFlag(boolean devVer) {
        // Because isDevVer includes CoreValue.debuggable(), on a debuggable build a request for
        // true is never written, while false is stored when the flag differs.
        if (isDevVer() != devVer) {
            BackgroundProcessPref.instance().putBoolean("devVer", devVer);
        }
    }

    private void setDownloadCollectDataSwitch(boolean on) {
        if (BackgroundProcessPref.instance().getBoolean("dc_switch", false) != on) {
            BackgroundProcessPref.instance().putBoolean("dc_switch", on);
        }
    }

    private void initBaseEnv() {
        ContextManager.initialize(this);
        ContextManager.setApplicationContext(getApplicationContext());
        Core.init(BaseApp.gContext);
    }

    @Override
    public void onCreate() {
        L.debug(TAG, "service onCreate.");
        if (sIsProcessFirstCreate) {
            initBaseEnv();
            sIsProcessFirstCreate = false;
        }
        initServices();
        // The notification channel is created before the first startForeground call in the next
        // step.
        initNotificationChannel();
        setServiceForeground(true);
        // Cancels a kill scheduled by an earlier onDestroy, so a service recreated within the
        // delay keeps the process alive.
        if (sKillProcessRunnable != null) {
            ThreadManager.removeRunnable(sKillProcessRunnable);
        }
    }

    private void initNotificationChannel() {
        if (this.mForegroundHelper == null) {
            this.mForegroundHelper = new ServiceForegroundHelper(this);
        }
        this.mForegroundHelper.createNotificationChannel();
    }

    @Override
    public void onDestroy() {
        L.debug(TAG, "service onDestroy.");
        Iterator<AbstractBackgroundService> iterator = this.mBusinessServices.iterator();
        while (iterator.hasNext()) {
            AbstractBackgroundService next = iterator.next();
            if (next != null) {
                next.onDestroy();
            }
        }
        // Only the service Context is cleared; the application Context set in initBaseEnv remains.
        ContextManager.destroy();
        if (sKillProcessRunnable == null) {
            sKillProcessRunnable = new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            };
        } else {
            ThreadManager.removeRunnable(sKillProcessRunnable);
        }
        // The process kills itself 3000 ms later unless onCreate removes the runnable first.
        // Removing it before reposting keeps only one pending kill.
        ThreadManager.postDelayed(2, sKillProcessRunnable, 3000L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without extras counts as a self start with no broadcast type (-1).
        int startType = BgProcessConstValueDef.START_TYPE_FROM_SELF;
        int broadcastType = -1;
        if (intent != null && intent.getExtras() != null) {
            startType = intent.getIntExtra(BgProcessConstValueDef.INTENT_KEY_START_TYPE, BgProcessConstValueDef.START_TYPE_FROM_SELF);
            if (startType == BgProcessConstValueDef.START_TYPE_FROM_BROADCAST_REVEIVER) {
                broadcastType = intent.getIntExtra(BgProcessConstValueDef.INTENT_KEY_BROADCAST_TYPE, BgProcessConstValueDef.OTHER_BROADCAST);
            }
        }
        L.debug(TAG, "onStartCommand intentType:" + startType + " broadcastType:" + broadcastType + " mStartType =" + this.mStartType);
        // Only the first start type is recorded. That first command is never dispatched as a
        // broadcast event, even if it came from a receiver. A later one is dispatched when its
        // start type is START_TYPE_FROM_BROADCAST_REVEIVER.
        if (this.mStartType == BgProcessConstValueDef.START_TYPE_UN_REMARK) {
            this.mStartType = startType;
        } else if (startType == BgProcessConstValueDef.START_TYPE_FROM_BROADCAST_REVEIVER) {
            dispatchBroadcastEvent(intent);
        }
        // A Message parcelled into the start Intent takes the same route as one sent by a bound
        // client.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(BgProcessConstValueDef.INTENT_KEY_START_MESSEGE)) {
            Message message = (Message) intent.getExtras().getParcelable(BgProcessConstValueDef.INTENT_KEY_START_MESSEGE);
            if (message != null) {
                dispatchMessage(message);
            }
        }
        // Foreground state is re-asserted on every start command, not only in onCreate.
        setServiceForeground(true);
        super.onStartCommand(intent, flags, startId);
        // The system recreates a sticky service after a kill and may pass a null intent.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        L.debug(TAG, "service onUnBind:" + intent.toString());
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        L.debug(TAG, "service bind:" + intent.toString());
        // Clients talk to this service only by sending Messages to this binder; there is no other
        // interface.
        return this.mMessenger.getBinder();
    }

    @Override
    public void acquireCpuWakeLock() {
        // Example: two acquires raise the count to 2, but only the first acquires the lock and
        // enters the foreground. Two releases bring it back to 0, and only the last releases the
        // lock and leaves the foreground.
        this.mWakeLockCount++;
        L.debug(TAG, "acquireCpuWakeLock mWakeLockCount : %d", this.mWakeLockCount);
        try {
            if (this.mWakeLockCount == 1) {
                this.mCpuWakeLock.acquire();
                setServiceForeground(true);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void releaseCpuWakeLock() {
        this.mWakeLockCount--;
        L.debug(TAG, "releaseCpuWakeLock mWakeLockCount : %d", this.mWakeLockCount);
        try {
            // release only once the last holder is done
            if (this.mWakeLockCount == 0) {
                this.mCpuWakeLock.release();
                setServiceForeground(false);
            }
        } catch (Throwable e) {
        }
    }

    private class IncomingHandler extends Handler {
        public IncomingHandler() {
        }

        @Override
        public void handleMessage(Message message) {
            if (message != null) {
                L.debug(TAG, "handleMessage:" + message.toString());
                RemoteBackgroundProcess.this.dispatchMessage(message);
            }
        }
    }
}
