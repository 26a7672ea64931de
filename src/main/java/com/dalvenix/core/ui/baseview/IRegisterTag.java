package com.dalvenix.core.ui.baseview;

/**
 * A view (or its delegate) that registers a lifecycle delegate and follows its window attachment.
 */
public interface IRegisterTag {
    IViewLifecycle getLifecycleDelegate();

    /**
     * Told which owner the delegate has been registered with.
     */
    void onRegistered(IViewLifecycleRegister register);

    void onAttachedToWindow();

    void onDetachedFromWindow();
}
