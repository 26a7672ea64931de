/*
 * Application subclass that forwards its lifecycle callbacks to an IAppLifeCycle delegate, each
 * one after the framework's super call. The delegate's init runs in the constructor, before
 * attachBaseContext, so the delegate holds the Application before any other callback reaches it.
 */
package com.dalvenix.core.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class DefaultApp extends Application {

    private IAppLifeCycle mAppDelegate;

    public DefaultApp(IAppLifeCycle appDelegate) {
        mAppDelegate = appDelegate;
        mAppDelegate.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppDelegate.onCreate();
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

    //called in attachBaseContext
    @Override
    public void attachBaseContext(Context base) {
        // super runs first so the base context is attached before the delegate sees it.
        super.attachBaseContext(base);
        mAppDelegate.onBaseContextAttached(base);
    }

}
