package com.dalvenix.core.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The application callbacks a delegate receives from its Application wrapper.
 */
public interface IAppLifeCycle {
    void init(Application application);

    void onCreate();

    void onBaseContextAttached(Context base);

    void onLowMemory();

    void onTrimMemory(int level);

    void onTerminate();

    void onConfigurationChanged(Configuration newConfig);
}
