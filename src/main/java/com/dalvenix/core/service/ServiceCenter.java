/*
 * Process-wide entry point to the service system. init builds a ServiceLoader holding
 * key-to-class-name registrations and a ServiceMgr on top of it, so init must run before any
 * register, get, start or stop call, which would otherwise meet null fields. A single
 * HandlerThread, created on the first getHandler call, is the shared service thread. Lifecycle
 * notifications such as foreground and login are queued onto it rather than run on the caller's
 * thread.
 */
package com.dalvenix.core.service;

import android.os.Bundle;
import android.os.HandlerThread;

import com.dalvenix.core.log.L;
import com.dalvenix.core.util.WorkerHandler;

public final class ServiceCenter {

    private volatile WorkerHandler mHandler;
    private volatile HandlerThread mServiceThread;
    private ServiceLoader mServiceLoader;
    private ServiceMgr mServiceMsg;

    private ServiceCenter() {

    }

    private static class holder {
        /**
         * Created once, on the first instance() call, when the JVM initialises the holder class.
         */
        private static final ServiceCenter Instance = new ServiceCenter();
    }

    public static ServiceCenter instance() {
        return holder.Instance;
    }

    public void init(boolean enableDebugMode) {
        mServiceLoader = new ServiceLoader(enableDebugMode);
        mServiceMsg = new ServiceMgr(mServiceLoader);
        // Calling getHandler here starts the service thread if it does not exist yet.
        mServiceMsg.setServiceHandler(getHandler());
    }

    private void initServiceThread() {
        // Double-checked, so that only one thread creates the HandlerThread; once mHandler is set,
        // later calls skip the lock.
        if (mHandler == null) {
            synchronized (this) {
                if (mServiceThread == null) {
                    initWorker("ServiceThread");
                }
            }
        }
    }

    private void initWorker(String workerName) {
        mServiceThread = new HandlerThread(workerName);
        mServiceThread.start();
        // getLooper blocks until the thread has prepared its looper, which lets the handler be
        // built right after start.
        mHandler = new WorkerHandler(mServiceThread.getLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                L.info(this, "ServiceWorker start:%d", Thread.currentThread().getId());
            }
        });
    }

    public WorkerHandler getHandler() {
        initServiceThread();
        return mHandler;
    }

    public void registerServices(AbsServiceRegister serviceRegister) {
        mServiceLoader.registerServices(serviceRegister);
    }

    public boolean registerService(Class<?> key, String path) {
        return mServiceLoader.registerService(key, path);
    }

    public boolean unregisterService(Class<?> key) {
        return mServiceLoader.unregisterService(key);
    }

    public <T> T getService(Class<T> clazz) {
        return (T) mServiceMsg.getService(clazz);
    }

    public <T extends AbsXService> T getServiceImpl(Class<T> key) {
        return mServiceMsg.getServiceImpl(key);
    }

    public boolean startService(final Class<?> serviceName) {
        return mServiceMsg.startService(serviceName, null);
    }

    public boolean startService(final Class<?> serviceName, final Bundle arguments) {
        return mServiceMsg.startService(serviceName, arguments);
    }

    public boolean stopService(final Class<?> key) {
        return mServiceMsg.stopService(key);
    }

    public void onForeground() {
        // Handed to the service handler's optPost, so the ServiceMgr call runs on the service
        // thread.
        getHandler().optPost(new Runnable() {
            @Override
            public void run() {
                mServiceMsg.onForeground();
            }
        });
    }

    public void onBackground() {
        getHandler().optPost(new Runnable() {
            @Override
            public void run() {
                mServiceMsg.onBackground();
            }
        });

    }

    public void onLogin() {
        getHandler().optPost(new Runnable() {
            @Override
            public void run() {
                mServiceMsg.onLogin();
            }
        });
    }

    public void onLogout() {
        getHandler().optPost(new Runnable() {
            @Override
            public void run() {
                mServiceMsg.onLogout();
            }
        });
    }
}
