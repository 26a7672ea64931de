/*
 * Keeps a registry of running services keyed by class, loading missing ones through the
 * ServiceLoader and starting them dependency-first. A start walks the dependencies named in each
 * class's IAXService annotation depth-first and uses a gray/black map to catch cycles. Each start,
 * and each dependent, adds a retain that stopping releases. App foreground, background, login and
 * logout are forwarded to every running service, and the flags are kept so a newly started service
 * gets the current state replayed through the handler from setServiceHandler. That handler must be
 * set before the first start, since every first start posts to it, and all starts and stops
 * synchronize on the ServiceMgr class.
 */
package com.dalvenix.core.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.log.L;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * service manager
 */
public final class ServiceMgr {

    private Map<Class<?>, IXService> mRunningServices = new ConcurrentHashMap<Class<?>, IXService>();        //运行中的Service
    /**
     * Caches the key the loader maps each class requested through getServiceImpl to, so the loader
     * is asked only once per class.
     */
    private Map<Class<?>, Class<?>> mServiceImplMap = new ConcurrentHashMap<Class<?>, Class<?>>();
    private ServiceLoader mServiceLoader;

    /**
     * Scratch state for one start pass: GRAY while a service's dependencies are being started,
     * BLACK once they are done; it is cleared before and after each top-level start.
     */
    private Map<Class<?>, Integer> mTmpDFSServicesMap = new ConcurrentHashMap<>();    //DFS集合

    private static int COLOR_BLACK = 1;
    private static int COLOR_GRAY = -1;

    /**
     * In milliseconds: an onStart slower than this is logged as a warning, e.g. 250 ms triggers it
     * and 150 ms does not.
     */
    private static final int MAX_SERVICE_ON_START_TIME = 200;

    /**
     * Read on the handler thread by doCallLifeCycle to replay the current login and foreground
     * state to services started later.
     */
    private boolean mIsLogin = false;
    private boolean mIsForeground = false;

    private Handler mServiceHandler;

    public ServiceMgr(ServiceLoader loader) {
        mServiceLoader = loader;
    }

    public void setServiceHandler(Handler serviceHandler) {
        this.mServiceHandler = serviceHandler;
    }


    /* ------------ 生命周期 ----------------*/
    public void onForeground() {
        // Only a change of state is forwarded, so a second onForeground in a row does nothing;
        // each service call is guarded so one throwing service does not stop the rest.
        if (mIsForeground) {
            return;
        }
        mIsForeground = true;
        for (Map.Entry<Class<?>, IXService> entry : mRunningServices.entrySet()) {
            try {
                entry.getValue().onForeground();
            } catch (Exception e) {
                CoreUtils.crashIfDebug(e, "onLogin Exception");
            }
        }
    }

    public void onBackground() {
        if (!mIsForeground) {
            return;
        }
        mIsForeground = false;
        for (Map.Entry<Class<?>, IXService> entry : mRunningServices.entrySet()) {
            try {
                entry.getValue().onBackground();
            } catch (Exception e) {
                CoreUtils.crashIfDebug(e, "onLogin Exception");
            }
        }
    }

    /**
     * Unlike onForeground, this is not guarded by the flag, so repeated calls reach every running
     * service again.
     */
    public void onLogin() {
        mIsLogin = true;
        Iterator<Map.Entry<Class<?>, IXService>> it = mRunningServices.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Class<?>, IXService> entry = it.next();
            try {
                entry.getValue().onLogin();
            } catch (Exception e) {
                CoreUtils.crashIfDebug(e, "onLogin Exception");
            }
        }
    }

    public void onLogout() {
        mIsLogin = false;
        Iterator<Map.Entry<Class<?>, IXService>> it = mRunningServices.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Class<?>, IXService> entry = it.next();
            try {
                entry.getValue().onLogout();
            } catch (Exception e) {
                CoreUtils.crashIfDebug(e, "onLogout Exception");
            }
        }
    }


    /**
     * get service
     */
    public IXService getService(final Class<?> key) {
        // Lock-free fast path for a running service; otherwise the lookup is repeated under the
        // class lock, since another thread may have started it in between.
        IXService service = rawGetService(key);
        if (service != null && service.isStarted()) {
            return service;
        } else {
            boolean notStarted = false;
            synchronized (ServiceMgr.class) {
                service = rawGetService(key);
                if (service == null) {
                    service = mServiceLoader.loadService(key);
                }
                if (startService(service)) {
                    // startService took a hold on the service; releasing it here balances that, so
                    // a plain lookup does not add to the count that stopping checks.
                    service.release();
                }
                // The service is null when the key is not registered, and not started when the
                // start pass failed, such as on a cycle or a missing dependency.
                if (service == null || !service.isStarted()) {
                    notStarted = true;
                }
            }
            if (notStarted) {
                L.warn(this, "service (%s) hadn't started", key);
                return null;
            } else {
                return service;
            }
        }


    }

    public <T extends AbsXService> T getServiceImpl(Class<T> key) {
        Class<?> serviceImplKey = mServiceImplMap.get(key);
        if (serviceImplKey == null) {
            // On first request the loader resolves which key to start; a null answer means nothing
            // is registered, and null is returned.
            serviceImplKey = mServiceLoader.getServiceKey(key);
            if (serviceImplKey == null) {
                CoreUtils.crashIfDebug("service not exist:%s", key.getName());
                return null;
            }
            mServiceImplMap.put(key, serviceImplKey);
        }

        return (T) getService(serviceImplKey);
    }

    /**
     * Start the service
     */
    public boolean startService(Class<?> key, Bundle bundle) {
        // Loads the service if it is not running; the bundle is applied before the start, and also
        // to an already started service, which is then only retained.
        synchronized (ServiceMgr.class) {
            IXService service = rawGetAndLoadService(key);
            if (service == null) {
                L.warn(this, "start service (%s) fail:service is null", key);
                return false;
            }
            if (bundle != null) {
                service.setArguments(bundle);
            }
            return startService(service);
        }
    }

    /**
     * Start the service
     */
    private boolean startService(IXService service) {
        synchronized (ServiceMgr.class) {
            if (service == null) {
                L.warn(this, "start service (%s) fail:service is null", service);
                return false;
            } else if (service.isStarted()) {
                service.retain();
            } else {
                mTmpDFSServicesMap.clear();
                boolean result = realStartService(service);
                mTmpDFSServicesMap.clear();
                return result;
            }
        }
        return true;
    }

    /**
     * Stop the service
     */
    public boolean stopService(Class<?> key) {
        synchronized (ServiceMgr.class) {
            // Only running services can be stopped, and this returns true even when other holders
            // keep the service running.
            IXService service = rawGetService(key);
            if (service == null) {
                L.warn(this, "stop service (%s) fail:service is null", key);
                return false;
            } else {
                realStopService(service);
            }
        }
        return true;
    }

    private IXService rawGetAndLoadService(Class<?> key) {
        IXService service = rawGetService(key);
        if (service == null) {
            service = mServiceLoader.loadService(key);
        }
        return service;
    }

    private IXService rawGetService(Class<?> key) {
        return mRunningServices.get(key);
    }


    private boolean realStartService(IXService service) {

        Integer state = mTmpDFSServicesMap.get(service.getKey());
        // A GRAY mark means the walk reached this service again through its own dependencies, e.g.
        // A depends on B and B on A: A is still GRAY when B asks for it, so the pass fails.
        if (state != null && state == COLOR_GRAY) {
            CoreUtils.crashIfDebug("startService %s fail:Cycle exists", service);
            return false;
        }

        // 标记 GRAY
        mTmpDFSServicesMap.put(service.getKey(), COLOR_GRAY);
        IXService services[] = new IXService[]{};
        // Each dependency is loaded if not running and started first, so its onStart has run
        // before this service's onStart receives them.
        Class<?>[] dependServices = getDependServices(service);
        if (dependServices != null && dependServices.length > 0) {
            services = new IXService[dependServices.length];
            for (int i = 0; i < dependServices.length; i++) {
                IXService dependService = rawGetAndLoadService(dependServices[i]);
                if (dependService == null) {
                    CoreUtils.crashIfDebug("startService %s fail:dependService(%s)==null ", service,
                            dependServices[i]);
                    return false;
                } else if (dependService == service) {
                    CoreUtils.crashIfDebug("startService %s fail:dependService(%s)==service", service,
                            dependServices[i]);
                    return false;
                } else {
                    services[i] = dependService;
                    if (!realStartService(dependService)) {
                        return false;
                    }
                }
            }
        }

        // 标记黑色
        mTmpDFSServicesMap.put(service.getKey(), COLOR_BLACK);

        /**
         * service 尚未初始化
         */
        if (!service.isStarted()) {
            try {
                long startTime = SystemClock.elapsedRealtime();
                // Services with dependencies get them as an array in annotation order; others get
                // the no-argument onStart.
                if (services.length > 0) {
                    service.onStart(services);
                } else {
                    service.onStart();
                }
                long onStartCost = SystemClock.elapsedRealtime() - startTime;
                if (onStartCost > MAX_SERVICE_ON_START_TIME) {
                    L.warn(this, "service %s onStart() takes long time( %d ms)", service, onStartCost);
                }

                // The foreground and login callbacks are posted to the handler rather than run
                // here, so they run after onStart on the handler's thread.
                callLifeCycle(service);

            } catch (Exception e) {
                CoreUtils.crashIfDebug(e, "[ServiceMgr]start service %s catch exception:%s", service, e.getMessage());
            }
            // This sits after the catch, so a service whose onStart or post threw is still marked
            // started, retained and registered.
            service.setStarted(true);
        }

        // Every successful visit adds one hold, and BLACK keys are not skipped: in a diamond where
        // A needs B and C and both need D, D is walked twice, finds itself started, and is
        // retained once per dependent.
        service.retain();
        mRunningServices.put(service.getKey(), service);

        return true;
    }

    private void callLifeCycle(final IXService service) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                doCallLifeCycle(service);
            }
        });
    }

    private void doCallLifeCycle(IXService service) {
        long startTime = SystemClock.elapsedRealtime();
        // Replays the state at the time the posted task runs, which can differ from the state when
        // the service started.
        if (mIsForeground) {
            service.onForeground();
        } else {
            service.onBackground();
        }

        if (mIsLogin) {
            service.onLogin();
        }

        long cost = SystemClock.elapsedRealtime() - startTime;
        // Over 100 ms is logged as a warning, otherwise only as a debug line.
        if (cost > 100) {
            L.warn(this, "doCallLifeCycle:%s cost:%d ms", service, cost);
        } else {
            L.debug(this, "doCallLifeCycle:%s cost:%d ms", service, cost);
        }
    }

    private void realStopService(IXService service) {
        // This service is released first; its running dependencies are released, recursively,
        // only once it has no holders left.
        service.release();
        Class<?>[] dependServices = getDependServices(service);
        if (service.getDependCount() <= 0 && dependServices != null && dependServices.length > 0) {
            for (int i = 0; i < dependServices.length; i++) {
                IXService dependService = mRunningServices.get(dependServices[i]);
                if (dependService != null) {
                    realStopService(dependService);
                }
            }
        }

        // recycleService stops and unregisters only at zero holders; e.g. a count of 2 drops to 1,
        // the service keeps running and its dependencies are left alone.
        recycleService(service);
    }

    private Class<?>[] getDependServices(IXService service) {
        // Dependencies come from the IAXService annotation on the concrete class; an unannotated
        // service has none and null is returned.
        IAXService sa = service.getClass().getAnnotation(IAXService.class);
        return sa == null ? null : sa.depend();
    }

    private void recycleService(IXService service) {
        if (service.getDependCount() <= 0) {
            service.onStop();
            service.setStarted(false);
            mRunningServices.remove(service.getKey());
        }
    }
}
