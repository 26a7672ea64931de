/*
 * Broadcasts the lifecycle of network calls, a start followed by a success, failure or
 * cancellation, to every registered IEventListener through one process-wide instance. Each onCall*
 * method only hands a task to mBackgroundExecutor and returns, so the caller never runs listener
 * code itself. When the task runs, it collects the listeners registered at that moment and invokes
 * the matching callback on each of them.
 */
package com.dalvenix.core.http.monitor;

import com.dalvenix.core.data.DataEntity;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.util.HandlerExecutor;
import com.dalvenix.core.util.SimpleCallbackList;

/**
 * 网络请求事件监听，事件在后台线程中分发给已注册的监听者。<br/>
 * 事件处理流程：start -> (success | fail | cancel)
 */

public class NetworkMonitor {

    public interface IEventListener {

        void onCallStart(DataEntity dataEntity);

        void onCallSuccess(DataEntity dataEntity, long costTime);

        void onCallFail(DataEntity dataEntity, DataException exception, long costTime);

        void onCallCancelled(DataEntity dataEntity);

    }

    /**
     * The nested holder puts off creating the singleton until instance() first touches Holder. JVM
     * class initialization makes that creation happen once, even when several threads make the
     * first call together.
     */
    private static class Holder {
        private static final NetworkMonitor Instance = new NetworkMonitor();
    }

    public static NetworkMonitor instance() {
        return Holder.Instance;
    }

    /**
     * Listeners are read inside each task, not when the event is reported. A listener registered
     * after onCallStart is called, but before its task runs, still receives that start event.
     */
    private SimpleCallbackList<IEventListener> mEventListeners = new SimpleCallbackList<>();
    private final HandlerExecutor mBackgroundExecutor = new HandlerExecutor("NetworkMonitorExecutor");

    /**
     * Private, so instance() is the only way to obtain the monitor.
     */
    private NetworkMonitor() {
    }

    public void registerEventListener(IEventListener eventListener) {
        mEventListeners.addCallback(eventListener);
    }

    public void unregisterEventListener(IEventListener eventListener) {
        mEventListeners.removeCallback(eventListener);
    }


    public void onCallStart(final DataEntity dataEntity) {
        mBackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object[] listeners = mEventListeners.collectCallbacks();
                // A null result is treated as having no listeners, and the event is dropped.
                if (listeners != null) {
                    for (int i = 0; i < listeners.length; i++) {
                        ((IEventListener) listeners[i]).onCallStart(dataEntity);
                    }
                }

            }
        });
    }

    /**
     * costTime is passed to each listener unchanged; its unit is whatever the caller measured.
     */
    public void onCallSuccess(final DataEntity dataEntity, final long costTime) {
        mBackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object[] listeners = mEventListeners.collectCallbacks();
                if (listeners != null) {
                    for (int i = 0; i < listeners.length; i++) {
                        ((IEventListener) listeners[i]).onCallSuccess(dataEntity, costTime);
                    }
                }

            }
        });
    }

    public void onCallFail(final DataEntity dataEntity, final DataException exception, final long costTime) {
        mBackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object[] listeners = mEventListeners.collectCallbacks();
                if (listeners != null) {
                    for (int i = 0; i < listeners.length; i++) {
                        ((IEventListener) listeners[i]).onCallFail(dataEntity, exception, costTime);
                    }
                }

            }
        });
    }

    public void onCallCancelled(final DataEntity dataEntity) {
        mBackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object[] listeners = mEventListeners.collectCallbacks();
                if (listeners != null) {
                    for (int i = 0; i < listeners.length; i++) {
                        ((IEventListener) listeners[i]).onCallCancelled(dataEntity);
                    }
                }

            }
        });
    }
}
