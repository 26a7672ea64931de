/*
 * Acts as the Tinker ApplicationLike that forwards each application lifecycle callback to a
 * delegate IAppLifeCycle. The delegate's class name is read from TinkerSupportApplication and
 * instantiated by reflection in the constructor, which then hands it the Application through init.
 * Each override calls super first and then the delegate. onBaseContextAttached also installs the
 * Bugly Tinker hook by reflection when useBuglyTinker() returns true.
 */
package com.dalvenix.core.tinker;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.app.IAppLifeCycle;
import com.dalvenix.core.util.DontProguardClass;
import com.tencent.tinker.entry.ApplicationLike;

import java.lang.reflect.Method;

@DontProguardClass
public class TinkerLikeApp extends ApplicationLike {

    private IAppLifeCycle mAppDelegate;

    public TinkerLikeApp(final Application application, final int tinkerFlags, final boolean tinkerLoadVerifyFlag,
                         final long applicationStartElapsedTime, final long applicationStartMillisTime, final Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
        try {
            // Needs a public no-argument constructor on the delegate class, and the static name
            // must already be set by the TinkerSupportApplication constructor.
            mAppDelegate = (IAppLifeCycle) Class.forName(TinkerSupportApplication.getAppDelegateClassName()).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAppDelegate.init(application);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppDelegate.onCreate();
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        if (useBuglyTinker()) {
            installBuglyTinkerIfNeed();
        }
        mAppDelegate.onBaseContextAttached(base);
    }

    /**
     * 是否使用 bugly 作为热更新的工具，默认为 true，关闭实现 false
     */
    protected boolean useBuglyTinker() {
        return true;
    }

    private void installBuglyTinkerIfNeed() {
        try {
            // Looked up by name, so the code compiles and runs without that class on the
            // classpath; a missing class or method ends in crashIfDebug.
            Class<?> clazz = Class.forName("com.tencent.bugly.beta.Beta");
            Method method = clazz.getMethod("installTinker", Object.class);
            method.invoke(null, this);
        } catch (Exception e) {
            CoreUtils.crashIfDebug(e, "installTinker fail");
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mAppDelegate.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mAppDelegate.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mAppDelegate.onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mAppDelegate.onConfigurationChanged(newConfig);
    }
}
