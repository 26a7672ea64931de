package com.dalvenix.core.ui.baseview;

import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans each lifecycle call out to the registered views, in registration order.
 */
public class LifecycleViewMgr implements IViewLifecycleRegister {

    private final CopyOnWriteArrayList<IViewLifecycle> mViews = new CopyOnWriteArrayList<>();

    @Override
    public void registerLifecycleView(IViewLifecycle lifeCycle) {
        if (mViews.addIfAbsent(lifeCycle) && lifeCycle instanceof IRegisterTag) {
            ((IRegisterTag) lifeCycle).onRegistered(this);
        }
    }

    @Override
    public void unregisterLifecycleView(IViewLifecycle lifeCycle) {
        mViews.remove(lifeCycle);
    }

    public void onCreateView() {
        for (IViewLifecycle view : mViews) {
            view.onCreateView();
        }
    }

    public void onStart() {
        for (IViewLifecycle view : mViews) {
            view.onStart();
        }
    }

    public void onResume() {
        for (IViewLifecycle view : mViews) {
            view.onResume();
        }
    }

    public void onPause() {
        for (IViewLifecycle view : mViews) {
            view.onPause();
        }
    }

    public void onStop() {
        for (IViewLifecycle view : mViews) {
            view.onStop();
        }
    }

    public void onDestroyView() {
        for (IViewLifecycle view : mViews) {
            view.onDestroyView();
        }
    }

    /**
     * The views are let go after their onDestroy.
     */
    public void onDestroy() {
        for (IViewLifecycle view : mViews) {
            view.onDestroy();
        }
        mViews.clear();
    }

    public void onSupportVisible() {
        for (IViewLifecycle view : mViews) {
            view.onSupportVisible();
        }
    }

    public void onSupportInvisible() {
        for (IViewLifecycle view : mViews) {
            view.onSupportInvisible();
        }
    }

    public void onNewIntent(Intent intent) {
        for (IViewLifecycle view : mViews) {
            view.onNewIntent(intent);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (IViewLifecycle view : mViews) {
            view.onWindowFocusChanged(hasFocus);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IViewLifecycle view : mViews) {
            view.onActivityResult(requestCode, resultCode, data);
        }
    }
}
