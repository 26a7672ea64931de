package com.dalvenix.core.connect;

import com.dalvenix.core.connect.mars.remote.MarsStnCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A transport that sends tasks, and tells its watchers about the binding (onConnected), the
 * network status and the long-link status (1 = connected).
 */
public abstract class ITransmitProxy {

    public interface StatusWatcher {
        void onStatus(int status);

        void onConnected(boolean connected);

        void onLongLinkStatus(int status);
    }

    protected List<StatusWatcher> mWatchers = new CopyOnWriteArrayList<>();

    public void addStatusWatcher(StatusWatcher watcher) {
        if (!mWatchers.contains(watcher)) {
            mWatchers.add(watcher);
        }
    }

    public void removeStatusWatcher(StatusWatcher watcher) {
        mWatchers.remove(watcher);
    }

    public abstract boolean isConnected();

    public abstract int getStatus();

    public abstract int getLongStatus();

    public abstract void send(TaskWrapper wrapper);

    public abstract void cancel(TaskWrapper wrapper);

    public abstract void setStnCallback(MarsStnCallback callback);

    /**
     * True when the transport is ready; otherwise starts it and returns false.
     */
    public abstract boolean checkAndStartService();
}
