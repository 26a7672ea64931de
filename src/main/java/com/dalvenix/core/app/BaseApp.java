/*
 * Base application delegate that a concrete app extends and hands to DefaultApp; it keeps the
 * process-wide Application, a main-thread Handler and the shared ActivityStack as statics.
 * onCreate does its work once per process and only in the main process, in processes whose name
 * contains the Mars or downloader markers, or in ones a subclass accepts through isSelfProcess.
 * Subclass parameters, Core, the HTTP client and AppConfig are set up inline, Constant and the
 * crash handler are posted to the main looper, and then main-process or other-process init runs.
 */
package com.dalvenix.core.app;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvenix.core.Core;
import com.dalvenix.core.CoreValue;
import com.dalvenix.core.connect.HttpDns;
import com.dalvenix.core.crash.CrashProxy;
import com.dalvenix.core.http.HttpClient;
import com.dalvenix.core.log.L;
import com.dalvenix.core.log.LogProxy;
import com.dalvenix.core.module.ModuleMgr;
import com.dalvenix.core.service.ServiceCenter;
import com.dalvenix.core.util.DeviceUtils;
import com.dalvenix.core.util.DontProguardClass;
import com.dalvenix.core.util.VersionUtil;

import java.lang.reflect.Method;

/**
 * the real app should extend it
 */
@DontProguardClass
public abstract class BaseApp implements IAppLifeCycle {
    private static final String TAG = "BaseApp";

    private static final String MAR_SERVICE_NAME = "marsservice";
    private static final String DOWNLOAD_CENTER_NAME = "downloader";

    /**
     * Assigned in init, which DefaultApp calls from its constructor, so it is set before
     * attachBaseContext and onCreate.
     */
    public static Application gContext;
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    public static Handler gMainHandle = new Handler(Looper.getMainLooper());
    public static ActivityStack gStack = new ActivityStack();
    /**
     * Static, so a second onCreate in the same process only logs an error and returns.
     */
    private static boolean sInit;

    public static Application getContext() {
        return gContext;
    }

    public static Application getApplication() {
        return gContext;
    }

    @Override
    public void init(Application application) {
        gContext = application;
    }

    @Override
    public void onCreate() {
        if (sInit) {
            L.error(TAG, "had onCreate!!");
            return;
        }
        sInit = true;

        // Processes that are not recognised stop here with no further setup.
        if (!isInSelfProcess()) {
            return;
        }

        // Subclass hook, run before Core and the HTTP client are initialised.
        onAppParamInit();

        //init core
        Core.init(getApplication());

        //http first
        initHttpClient();

        AppConfig.init();

        // Constant and the crash handler are set up on a later main-looper pass, after onCreate
        // has returned.
        gMainHandle.post(new Runnable() {
            @Override
            public void run() {
                Constant.init();
                UEH.init();
            }
        });

        L.info(TAG, "app init, v%s-%d-%s-%s", VersionUtil.getLocalName(getApplication()), CoreValue.versionCode(), CoreValue.channelName(), DeviceUtils.getDeviceDesc());

        if (CoreValue.isMainProcess()) {
            initInMainProcess();
        } else {
            L.info(TAG, "service init, v%s", VersionUtil.getLocalName(getApplication()));
            initInOtherProcess();
        }
    }

    private void initHttpClient() {
        // The last argument is true only in builds that are not debuggable.
        HttpClient.init(getApplication(), new HttpDns.OKHttpDNS(), !CoreValue.debuggable());
    }

    private boolean isInSelfProcess() {
        // Core.initSimple runs first so the process name below is available.
        Core.initSimple(getApplication());
        Log.i(TAG, "isInSelfProcess " + CoreValue.isMainProcess() + "--" + CoreValue.sProcessName);
        // An empty process name is treated as one of ours, so init goes ahead.
        if (TextUtils.isEmpty(CoreValue.sProcessName)) {
            L.error(TAG, "sProcessName == null", CoreValue.sProcessName);
            return true;
        }
        // Matching is by substring, so any process name containing either marker is accepted.
        return CoreValue.isMainProcess() || CoreValue.sProcessName.contains(MAR_SERVICE_NAME) || CoreValue.sProcessName.contains(DOWNLOAD_CENTER_NAME) || isSelfProcess(CoreValue.sProcessName);
    }

    protected void initInMainProcess() {
        AppLifeCycleHelper.registerActivityLifecycle(getApplication());
        initRouter();
        CrashProxy.init(gContext);
        ServiceCenter.instance().init(CoreValue.isTestEnv());

        onModuleInit();

        // onDelayInit is posted to ServiceCenter's handler, so it runs later on that handler's
        // looper instead of inline.
        ServiceCenter.instance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                onDelayInit();
            }
        });

        initLeakHelper();
    }

    private void initLeakHelper() {
        // Only in debuggable builds when enableLeaks allows; the helper is found by class name, so
        // no compile-time reference to it exists here, and any lookup or invoke failure is only
        // logged at debug level.
        if (!CoreValue.debuggable() || !enableLeaks()) {
            return;
        }

        try {
            Class<?> clazz = Class.forName("com.dalvenix.core.app.LeakHelper");
            Method method = clazz.getMethod("install");
            method.invoke(null);
        } catch (Exception e) {
            L.debug(TAG, "initLeakHelper error", e);
        }
    }

    protected void onModuleInit() {
        // An override that skips super leaves the core module unregistered.
        ModuleMgr.getInstance().registerModule("com.dalvenix.core.module.CoreModule");

    }

    protected boolean enableLeaks() {
        return true;
    }

    private void initRouter() {
        if (CoreValue.isTestEnv()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        // Subclass hook that runs after debug logging is switched on and before ARouter.init.
        loadArouter();
        ARouter.init(getApplication());

    }

    protected void loadArouter() {

    }

    protected void onDelayInit() {
        ModuleMgr.getInstance().delayInit();

    }

    protected void initInOtherProcess() {
    }

    protected boolean isSelfProcess(String processName) {
        return false;
    }

    @Override
    public void onTerminate() {
        L.warn(TAG, "onTerminate");
        LogProxy.flushToDisk();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {
        L.warn(TAG, "onLowMemory!");
    }

    @Override
    public void onTrimMemory(int level) {
        // Only levels at or above TRIM_MEMORY_RUNNING_CRITICAL are logged.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            L.warn(TAG, "onTrimMemory [%d]", level);
        }
    }

    @Override
    public void onBaseContextAttached(Context base) {
        // Installed as soon as the base context is attached, before onCreate.
        MultiDex.install(base);
    }

    /**
     * Called at the start of onCreate, only in accepted processes.
     */
    public abstract void onAppParamInit();

    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

}
