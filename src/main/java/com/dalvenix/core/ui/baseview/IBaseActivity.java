package com.dalvenix.core.ui.baseview;

/**
 * The states of a base activity and the lifecycle register it offers its views.
 */
public interface IBaseActivity extends IViewLifecycleRegister {
    boolean isActivityCreated();

    boolean isActivityResumed();

    boolean isActivityStarted();

    boolean isActivityPaused();

    boolean isActivityStopped();

    boolean isActivityDestroyed();

    boolean checkActivityValid();

    boolean hasStateSaved();
}
