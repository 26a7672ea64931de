package com.dalvenix.core.ui.baseview;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Follows the activity's lifecycle events and answers which state it is in.
 */
public class LifeCycleManager implements LifecycleEventObserver {

    private Lifecycle.Event mLastEvent;
    private boolean mDestroyed;

    public LifeCycleManager(SupportActivity activity) {
        activity.getLifecycle().addObserver(this);
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        mLastEvent = event;
        if (event == Lifecycle.Event.ON_DESTROY) {
            mDestroyed = true;
        }
    }

    public void onDestroy() {
        mDestroyed = true;
    }

    public boolean isCreated() {
        return mLastEvent != null && !mDestroyed;
    }

    public boolean isStarted() {
        return !mDestroyed && (mLastEvent == Lifecycle.Event.ON_START || mLastEvent == Lifecycle.Event.ON_RESUME
                || mLastEvent == Lifecycle.Event.ON_PAUSE);
    }

    public boolean isResumed() {
        return !mDestroyed && mLastEvent == Lifecycle.Event.ON_RESUME;
    }

    public boolean isPaused() {
        return !mDestroyed && (mLastEvent == Lifecycle.Event.ON_PAUSE || mLastEvent == Lifecycle.Event.ON_STOP);
    }

    public boolean isStopped() {
        return !mDestroyed && mLastEvent == Lifecycle.Event.ON_STOP;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }
}
