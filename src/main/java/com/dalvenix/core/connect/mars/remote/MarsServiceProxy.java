/*
 * Binds to the remote Mars network service and forwards app requests to it through the MarsService
 * binder, as a lazily created singleton for the whole process. init must run first to record the
 * context; checkAndStartService then starts and binds the service, but the binding is complete
 * only once onServiceConnected stores mService. The STN callback, account info and auth flag are
 * kept in fields while unbound and replayed in onServiceConnected. Push messages and connection
 * changes come back through the mFilter watcher and are fanned out to the registered push handlers
 * and status watchers.
 */
package com.dalvenix.core.connect.mars.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dalvenix.core.connect.ITransmitProxy;
import com.dalvenix.core.connect.TaskWrapper;
import com.dalvenix.core.connect.TransmitCenter;
import com.dalvenix.core.connect.mars.service.MarsServiceNative;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.WorkerHandler;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.xlog.Log;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarsServiceProxy extends ITransmitProxy implements ServiceConnection {
	private final static String TAG = "Mars.MarsServiceProxy";
	public final static String KEY_PROFILE = "profile";
	/**
	 * 全局的cmdId map, key是path.
	 */
	public final static ConcurrentHashMap<String, Integer> GLOBAL_CMD_ID_MAP = new ConcurrentHashMap<>();

	private Context mContext;
	private boolean mIsConnected;
	private int mStatus = 0;
	private int mLongStatus = 0;
	private MarsService mService = null;
	private volatile Intent mServiceIntent;
	/**
	 * Bound to the main looper; setIsAuthed posts through it, so the auth flag is always written
	 * on the main thread.
	 */
	private WorkerHandler mMainHandler = new WorkerHandler(Looper.getMainLooper());
	private String mPackageName;
	/**
	 * Copy-on-write, so onRecv can iterate while other threads add or remove handlers without a
	 * ConcurrentModificationException.
	 */
	private List<PushMessageHandler> mPushMessageHandlers = new CopyOnWriteArrayList<>();
	private MarsStnCallback mMarsStnCallback;
	private AppLogic.AccountInfo mAccountInfo;
	private boolean mIsAuthed;
	/**
	 * Registered with the service on connect and unregistered on disconnect; the service calls it
	 * with pushes and connection changes.
	 */
	private MarsPushWatcher mFilter = new MarsPushWatcher.Stub() {
		@Override
		public boolean onRecv(int cmdId, byte[] buffer) throws RemoteException {
			Iterator<PushMessageHandler> it = mPushMessageHandlers.iterator();
			while (it.hasNext()) {
				PushMessageHandler handler = it.next();
				handler.process(cmdId, buffer);
			}
			return true;
		}

		@Override
		public void onConnectStatusChange(int status , int longlinkStatus) throws RemoteException {
			// Collapses raw states to a flag: only 4 becomes 1 and anything else becomes 0, so a
			// raw 3 and a raw 5 both publish 0 to watchers.
			if (status == 4) {
				setStatus(1);
			} else {
				setStatus(0);
			}
			if (longlinkStatus == 4) {
				setLongStatus(1);
			} else {
				setLongStatus(0);
			}
		}
	};

	@Override
	public boolean isConnected() {
		return mIsConnected;
	}

	@Override
	public int getStatus() {
		return mStatus;
	}
	@Override
	public int getLongStatus() {
		return mLongStatus;
	}

	private MarsServiceProxy() {
	}

	/**
	 * The nested holder class is loaded on the first call, so the instance is built lazily and
	 * only once, guarded by the JVM's class-initialisation locking.
	 */
	public static MarsServiceProxy instance() {
		return holder.Instance;
	}

	private static class holder {
		private static final MarsServiceProxy Instance = new MarsServiceProxy();
	}

	public void init(Context context, String packageName) {
		L.info(this, "Mars init");
		// Keeps the application context rather than the caller's, so an Activity passed in is not
		// retained; a null packageName falls back to the context's own package.
		mContext = context.getApplicationContext();
		mPackageName = packageName == null ? context.getPackageName() : packageName;
	}

	public void addPushMessageListener(PushMessageHandler handler) {
		if (handler == null) {
			return;
		}
		// Duplicates are skipped, so a handler registered twice still receives each push once.
		if (!mPushMessageHandlers.contains(handler)) {
			mPushMessageHandlers.add(handler);
		}
	}

	public void removePushMessageListener(PushMessageHandler handler) {
		if (handler == null) {
			return;
		}
		mPushMessageHandlers.remove(handler);
	}

	@Override
	public void send(TaskWrapper taskWrapper) {
		doSend(toMarsTaskWrapper(taskWrapper));
	}


	@Override
	public void cancel(TaskWrapper taskWrapper) {
		cancelSpecifiedTaskWrapper(toMarsTaskWrapper(taskWrapper));
	}

	@Override
	public void setStnCallback(MarsStnCallback callback) {
		// Stored even while unbound, so onServiceConnected can hand it over once a binding exists.
		mMarsStnCallback = callback;
		try {
			if (mService == null) {
				return;
			}
			mService.setStnCallback(mMarsStnCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
			L.error(this, "setStnCallback error:%s", e.getMessage());
		}
	}

    private MarsTaskWrapper toMarsTaskWrapper(TaskWrapper onTaskRunListener) {
        return MarTaskWrapperImpl.parse(onTaskRunListener);
    };

    public void setAccountInfo(final AppLogic.AccountInfo accountInfo) {
		// A null argument is ignored, so the last non-null account stays and is replayed on every
		// reconnect.
		if (accountInfo == null) {
			return;
		}
		try {
			mAccountInfo = accountInfo;
            if(mService != null){
				mService.setAccountInfo(mAccountInfo.uin, mAccountInfo.userName);
			}
		} catch (Exception e) {
            e.printStackTrace();
            L.error(this,"setAccountInfo error %s",e.getMessage());
        }
	}

	public void setForeground(boolean foreground) {
        try {
            // Unlike the two methods below, this neither stores the value nor starts binding, so a
            // call made while unbound never reaches the service.
            if (mService == null) {
                return;
            }
            mService.setForeground(foreground ? 1 : 0);
        } catch (RemoteException e) {
            e.printStackTrace();
            L.error(this, "setForeground error:%s", e.getMessage());
        }
	}

	public void setNoopInterval(int interval) {
        try {
            // When unbound this starts binding and drops the call; only calls made after
            // onServiceConnected reach the service. triggerHeartBeat follows the same rule.
            if (!checkAndStartService()) {
                return;
            }
            mService.setNoopInterval(interval);
        } catch (RemoteException e) {
            e.printStackTrace();
            L.error(this, "setNoopInterval error:%s", e.getMessage());
        }
	}

	public void triggerHeartBeat() {
        try {
            if (!checkAndStartService()) {
                return;
            }
            mService.triggerHeartBeat();
        } catch (RemoteException e) {
            e.printStackTrace();
            L.error(this, "triggerHeartBeat error:%s", e.getMessage());
        }
	}

	/**
	 * AIDL 服务断开状态
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		L.warn(TAG, "remote mars service disconnected");
		// Unregistering can fail because the binder is already gone; the error is logged and the
		// reset below still runs.
		if (mService != null) {
			try {
				mService.unregisterPush(mFilter);
			} catch (Exception e) {
				e.printStackTrace();
				L.error(TAG, "onServiceDisconnected exception:%s", e.getMessage());
			}
		}
		// Clearing mService makes the next checkAndStartService bind again; watchers then see
		// disconnected and long-link status 0, while mStatus keeps its last value.
		mService = null;
		setConnected(false);
        setLongStatus(0);
	}

	/**
	 * AIDL 服务连接状态
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		L.info(TAG, "remote mars service connected");
		try {
            // Order matters: the push watcher and the stored state are handed over before
            // setConnected(true), so watchers told of the connection find the service already set
            // up. setAccountInfo skips the remote call when no account was ever set.
            mService = MarsService.Stub.asInterface(service);
            mService.registerPush(mFilter);
			mService.setStnCallback(mMarsStnCallback);
            setAccountInfo(mAccountInfo);
            mService.setIsAuthed(mIsAuthed);
            setConnected(true);

        } catch (Exception e) {
            e.printStackTrace();
            L.error(this, "onServiceConnected exception %s", e.getMessage());
            // Any failure leaves the proxy unbound, so the next checkAndStartService tries to bind
            // again.
            mService = null;
        }

	}
	/**
	 * 连接mars service通道
	 */
    @Override
    public synchronized boolean checkAndStartService() {
		// Returns true only when a binding already exists. Otherwise it starts the service, so the
		// service can outlive the binding, and binds with BIND_AUTO_CREATE. It then returns false
		// even when the bind succeeds, because mService is set later, in onServiceConnected.
		if (mService == null) {
			try {
				L.info(TAG, "try to bind remote mars service, packageName: %s",
					mPackageName);
				mServiceIntent = new Intent(mContext, MarsServiceNative.class);
				// The current profile from TransmitCenter travels to the service as the
				// KEY_PROFILE extra.
				mServiceIntent.putExtra(KEY_PROFILE,TransmitCenter.instance().getMarsProfile());
				mContext.startService(mServiceIntent);
				if (!mContext.bindService(mServiceIntent, this, Context.BIND_AUTO_CREATE)) {
					L.error(TAG, "remote mars service bind failed");
				}
			} catch(Exception e) {
				L.error(TAG, "checkAndStartService Exception:" + android.util.Log.getStackTraceString(e));
			}
			return false;
		} else {
			return true;
		}
	}

	public synchronized void stopService() {
		L.info(TAG, "stopService");
        // mServiceIntent is set only by a bind attempt. unbindService does not deliver
        // onServiceDisconnected, so the method calls it directly to reset the state.
        if (mServiceIntent != null) {
            try {
                mContext.unbindService(this);
                mContext.stopService(mServiceIntent);
				mServiceIntent = null;
            } catch (Exception e) {
				e.printStackTrace();
				L.error(TAG, "stopService exception:%s", e.getMessage());
			}
			onServiceDisconnected(null);
		} else {
			// With no recorded intent, a fresh intent for the same service class still stops a
			// running instance.
			mContext.stopService(new Intent(mContext, MarsServiceNative.class));
		}
	}

	/**
	 * Asks the remote service to cancel the wrapper; failures are caught and logged, not passed
	 * back to the caller.
	 */
	private void cancelSpecifiedTaskWrapper(MarsTaskWrapper listener) {
		try {
			L.debug(TAG, "cancelSpecifiedTaskWrapper");
			mService.cancel(listener);
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "cancel mars task wrapper in remote service failed, I'll make " +
					"marsTaskWrapper.onTaskEnd");
		}
	}

    public void setIsAuthed(final boolean authed){
	    // Runs on the main looper. The flag is kept and handed to the service again on connect.
	    mMainHandler.optPost(new Runnable() {
		    @Override
		    public void run() {
				L.info(TAG,"setIsAuthed %b",authed);
				mIsAuthed = authed;
			    if(mService == null){
					L.warn(TAG,"setIsAuthed fail , mService == null ");
				    return ;
			    }
			    try{
				    mService.setIsAuthed(authed);
			    }catch (RemoteException e){
				    L.error(TAG,"setIsAuthed error",e);
			    }
		    }
	    });
    }

	/**
	 * The failure paths end the task with onTaskEnd(-1, -1), so the caller hears back instead of
	 * waiting. The outer catch also absorbs exceptions thrown by onTaskEnd itself.
	 */
	private void doSend(MarsTaskWrapper task) {
		L.debug(this,"doSend %s",task.toString());
		try {
			if (task == null) {
				return;
			}
			// A task sent while unbound fails; the call starts binding for the next ones.
			if (!checkAndStartService()) {
				task.onTaskEnd(-1, -1);
				return;
			}
			try {
                L.debug(TAG, "sending task = %s,host:%s path:%s cmd:%d", task, task.getHost(), task.getPath(), task.getCmdId());
				String key = task.getPath();
				Integer val = GLOBAL_CMD_ID_MAP.get(key);
				if (val != null) {
					L.info(TAG, "overwrite cmdID with global cmdID Map: %s -> %d", key, val);
				}
				mService.send(task);
			} catch (Exception e) {
				e.printStackTrace();
				task.onTaskEnd(-1, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.error(TAG, "doSend exception:%s", e.getMessage());
        }
	}

	/**
	 * Watchers are notified synchronously on the calling thread, which for onConnectStatusChange
	 * is a binder thread.
	 */
	private void setStatus(int status) {
		mStatus = status;
		for (StatusWatcher watcher : mWatchers) {
			watcher.onStatus(mStatus);
		}
	}

	private void setLongStatus(int status) {
		mLongStatus = status;
		for (StatusWatcher watcher : mWatchers) {
			watcher.onLongLinkStatus(mLongStatus);
		}
	}

	private void setConnected(boolean connected) {
		mIsConnected = connected;
		for (StatusWatcher watcher : mWatchers) {
			watcher.onConnected(mIsConnected);
		}
	}

}
