/*
 * Registers one set of activity lifecycle callbacks that feed BaseApp.gStack and track whether the
 * app is visible. A started-activity counter goes up on start and down on stop; the app turns
 * foreground when it goes from 0 to 1 and background when it returns to 0, with both turns skipped
 * while the stopping activity is changing configuration, so a rotation that stops and restarts a
 * screen does not flip state. Each turn updates the Mars service proxy and ServiceCenter, then
 * sends one shared OnAppVisibleChange event through CoreUtils.send.
 */
package com.dalvenix.core.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.connect.mars.remote.MarsServiceProxy;
import com.dalvenix.core.log.L;
import com.dalvenix.core.service.ServiceCenter;

public class AppLifeCycleHelper {
    public static final String TAG = "AppLifeCycleHelper";
    private static boolean sBackground;

    /**
     * Carries no data; the new state is read from isBackground.
     */
    public static class OnAppVisibleChange {
    }

    /**
     * Started-but-not-stopped count, kept apart from gStack's own counter.
     */
    private static int sActivityReferences;
    /**
     * Taken from the last activity to stop and kept until the next stop, so the restart after a
     * rotation, which brings the count back to 1, skips onForeground.
     */
    private static boolean sIsActivityChangingConfigurations;
    private static OnAppVisibleChange sOnAppVisibleChange = new OnAppVisibleChange();

    /**
     * Each call registers another callback set, which would count every activity twice, so call it
     * once per process.
     */
    public static void registerActivityLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                BaseApp.gStack.add(activity);
                L.info(TAG, "created: %s", activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                BaseApp.gStack.onStart();
                ++sActivityReferences;
                if (sActivityReferences == 1 && !sIsActivityChangingConfigurations) {
                    onForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                L.info(TAG, "resumed: %s", activity.getLocalClassName());
                BaseApp.gStack.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                L.info(TAG, "paused: %s", activity.getLocalClassName());
                BaseApp.gStack.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                BaseApp.gStack.onStop();
                // Read before the decrement so the check below reflects this particular stop.
                sIsActivityChangingConfigurations = activity.isChangingConfigurations();
                --sActivityReferences;
                if (sActivityReferences == 0 && !sIsActivityChangingConfigurations) {
                    onBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                BaseApp.gStack.remove(activity);
                L.info(TAG, "destroyed: %s", activity.getLocalClassName());
            }
        });
    }

    /**
     * 当程序从后台向前台跳转时
     */
    private static void onForeground() {
        L.info(TAG, "onForeground");
        sBackground = false;
        MarsServiceProxy.instance().setForeground(true);
        ServiceCenter.instance().onForeground();
        CoreUtils.send(sOnAppVisibleChange);
    }

    /**
     * 当程序从前台向后台跳转时
     */
    private static void onBackground() {
        L.info(TAG, "onBackground");
        sBackground = true;
        MarsServiceProxy.instance().setForeground(false);
        ServiceCenter.instance().onBackground();
        CoreUtils.send(sOnAppVisibleChange);
    }

    public static boolean isBackground() {
        return sBackground;
    }
}
