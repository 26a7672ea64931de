/*
 * Manages one connection from this process to the RemoteBackgroundProcess service and passes
 * connection events on to registered listeners. startRemoteProcessService moves an idle connection
 * to waiting, starts the service (as a foreground service from API 26) and binds to it. The
 * ServiceConnection then marks the connection as connected, stores the service Messenger and
 * notifies every listener. sendMessage delivers only while connected; otherwise it triggers a
 * start and returns false. A lost connection or a failed bind goes through handleRetry, which
 * rebinds once before telling listeners that the service is gone.
 */
package com.galdador.downloadcenter.backgroundprocess.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.dalvenix.core.log.L;
import com.galdador.downloadcenter.backgroundprocess.RemoteBackgroundProcess;

import java.util.ArrayList;

public class BgProcessBinder {

    private final static String TAG = "bgprocess:BgProcessBinder";
    private Context mContext;
    private Messenger mServiceMessenger;
    /**
     * The state goes from IDLE to WAITING in startRemoteProcessService and from WAITING to
     * CONNECTED in onServiceConnected. It goes back to IDLE on a disconnect or a failed bind.
     */
    private ConnectionState mConnectionState = ConnectionState.CONNECTION_IDLE;
    private ArrayList<IServiceBinderListener> mClients = new ArrayList<>();
    /**
     * Counts retries used since the last successful connection. It is reset to 0 on connect, so
     * each loss gets at most one retry.
     */
    private int mRetryCount = 0;

    public BgProcessBinder(Context context) {
        mContext = context;
    }

    public void addBinderListener(IServiceBinderListener listener) {

        if (mClients.contains(listener)) {
            return;
        }

        mClients.add(listener);

    }

    public void removeBinderListener(IServiceBinderListener listener) {

        if (!mClients.contains(listener)) {
            return;
        }

        mClients.remove(listener);
    }

    private void notifyBindEvent(boolean isSuccess) {

        // Listeners are told in registration order, and a null entry is skipped.
        for (IServiceBinderListener listener : mClients) {
            if (listener != null) {
                if (isSuccess) {
                    listener.onServiceConnectioned();
                } else {
                    listener.onServiceDisconnected();
                }
            }
        }

    }

    private void handleRetry() {

        // A retry happens only when there are listeners and no retry has been used. On the first
        // failure the count goes from 0 to 1 and a new bind starts. A second failure before a
        // connection is reported to listeners as a disconnect.
        if (mClients.size() > 0 && mRetryCount < 1) {
            mRetryCount++;
            startRemoteProcessService();
        } else {
            notifyBindEvent(false);
        }
    }

    public boolean isConnected() {
        return this.mConnectionState == ConnectionState.CONNECTION_CONNECTED;
    }

    public boolean isConnecting() {
        return this.mConnectionState == ConnectionState.CONNECTION_WAITING;
    }

    public boolean isDisconnected() {
        return this.mConnectionState == ConnectionState.CONNECTION_IDLE;
    }

    public void startRemoteProcessService() {
        L.info(TAG, "startRemoteProcessService");
        // Nothing happens unless the connection is idle, so repeated calls while waiting or
        // connected never start or bind twice.
        if (ConnectionState.CONNECTION_IDLE == this.mConnectionState) {
            mConnectionState = ConnectionState.CONNECTION_WAITING;
            startService();
            bindService();
        }
    }

    private void startService() {

        try {
            Intent intent = new Intent(mContext, RemoteBackgroundProcess.class);
            // From API 26 the service is started as a foreground service. An exception here is
            // only logged, and binding still follows.
            if (Build.VERSION.SDK_INT >= 26) {
                mContext.startForegroundService(intent);

            } else {
                mContext.startService(intent);
            }
        } catch (Exception e) {
            L.error(TAG, "catch security exception while starting download service :" + e.toString());
        }

    }

    private void bindService() {
        try {
            Intent intent = new Intent(mContext, RemoteBackgroundProcess.class);
            intent.setAction(RemoteBackgroundProcess.class.getName());
            // A refused bind is handled like a failed one.
            if (!mContext.bindService(intent, this.mConnection, Context.BIND_AUTO_CREATE)) {
                throw new IllegalStateException("bindService refused");
            }
            mConnectionState = ConnectionState.CONNECTION_WAITING;
        } catch (Exception e) {
            // A failure drops the state back to IDLE before handleRetry, because
            // startRemoteProcessService only acts when idle.
            mConnectionState = ConnectionState.CONNECTION_IDLE;
            handleRetry();
            L.error(TAG, "doBindService()" + e.toString());
        }
    }

    public boolean sendMessage(Message message) {

        L.debug(TAG, "sendMessage:" + message.toString());
        // When not connected, nothing is sent, a connection attempt starts if the state is idle,
        // and false is returned.
        if (mConnectionState != ConnectionState.CONNECTION_CONNECTED) {
            startRemoteProcessService();
            return false;
        }

        try {
            mServiceMessenger.send(message);
            return true;
        } catch (RemoteException e) {
            L.debug(TAG, "sendMessage:" + e.toString());
            // A dead remote is treated as a disconnect: the state goes to IDLE and handleRetry
            // runs before false is returned.
            mConnection.onServiceDisconnected(null);
            return false;
        }
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            L.info(TAG, "Remote Process Service connected");
            BgProcessBinder.this.mConnectionState = ConnectionState.CONNECTION_CONNECTED;
            BgProcessBinder.this.mServiceMessenger = new Messenger(service);
            // The retry count is reset so a later loss gets a fresh retry. Listeners are notified
            // only after the Messenger is set, so they can send at once.
            BgProcessBinder.this.mRetryCount = 0;
            BgProcessBinder.this.notifyBindEvent(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            L.info(TAG, "Remote Process Service disconnected");
            // This method is also called directly from sendMessage, with a null name.
            BgProcessBinder.this.mServiceMessenger = null;
            BgProcessBinder.this.mConnectionState = ConnectionState.CONNECTION_IDLE;
            handleRetry();
        }
    };

    public interface IServiceBinderListener {

        void onServiceConnectioned();

        void onServiceDisconnected();
    }

    enum ConnectionState {
        CONNECTION_IDLE,
        CONNECTION_CONNECTED,
        CONNECTION_WAITING,
    }

}
