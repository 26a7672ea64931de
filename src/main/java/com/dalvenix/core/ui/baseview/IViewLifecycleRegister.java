package com.dalvenix.core.ui.baseview;

/**
 * An owner (activity or fragment) that hands its lifecycle to registered views.
 */
public interface IViewLifecycleRegister {
    void registerLifecycleView(IViewLifecycle lifeCycle);

    void unregisterLifecycleView(IViewLifecycle lifeCycle);
}
