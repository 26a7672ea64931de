/*
 * Gives a custom View its own lifecycle, driven by attachment to the window and by the hosting
 * activity's registry. The wrapped view must implement IViewLifecycle and receives the forwarded
 * calls. init registers the delegate with the activity. Window attach then runs create,
 * createView, start and resume. Window detach tears everything down and unregisters. The flags
 * mAttached, mStarted, mResumed and mDestroyCalled pair each start with a stop and each resume
 * with a pause, and stop callbacks from repeating.
 */
package com.dalvenix.core.ui.baseview;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

public class BaseViewDelegate implements IViewLifecycle, IRegisterTag {
    protected static final String TAG = BaseViewDelegate.class.getSimpleName();

    protected Handler mHandler = new Handler();

    private IViewLifecycle mLifeCycleView;
    private IViewLifecycleRegister mRegister;

    private View mView;
    private boolean mOnFirstFrameVisible = false;
    private boolean mDestroyCalled = false;
    private boolean mAttached = false;
    private boolean mStarted = false;
    private boolean mResumed = false;

    public BaseViewDelegate(View view) {
        mView = view;
        // The cast throws ClassCastException if the view does not implement IViewLifecycle.
        mLifeCycleView = (IViewLifecycle) view;
    }

    /**
     * Must be called after construction. Registration happens only when the view's activity
     * implements IViewLifecycleRegister; otherwise activity callbacks never reach this delegate.
     */
    public void init() {
        registerLifecycle();
    }

    @Override
    public IViewLifecycle getLifecycleDelegate() {
        return this;
    }

    @Override
    public void onRegistered(IViewLifecycleRegister lifeCycle) {
        // Moving to a new registry first unregisters from the old one, so only one registry drives
        // the delegate at a time.
        if (mRegister != null && mRegister != lifeCycle) {
            mRegister.unregisterLifecycleView(this);
        }
        mRegister = lifeCycle;
    }

    private void registerLifecycle() {
        if (getActivity() instanceof IViewLifecycleRegister) {
            ((IViewLifecycleRegister) getActivity()).registerLifecycleView(this);
        }
    }

    private void unregisterLifecycle() {
        if (getActivity() instanceof IViewLifecycleRegister) {
            ((IViewLifecycleRegister) getActivity()).unregisterLifecycleView(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !mOnFirstFrameVisible) {
            mOnFirstFrameVisible = true;
        }
    }

    @Override
    public void onAttachedToWindow() {
        mAttached = true;
        // Start and resume go through this class's guarded methods, so a view that is already
        // started or resumed is not notified twice.
        mLifeCycleView.onCreate();
        mLifeCycleView.onCreateView();
        onStart();
        onResume();
    }

    @Override
    public void onDetachedFromWindow() {
        // Teardown runs before unregistering. mAttached is cleared afterwards, so later onStart
        // and onResume calls from the activity are ignored.
        onDestroy();
        unregisterLifecycle();
        mAttached = false;
    }


    @Override
    public void onCreate() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        mLifeCycleView.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        if (mAttached && !mStarted) {
            mStarted = true;
            mLifeCycleView.onStart();
        }
    }

    @Override
    public void onResume() {
        if (mAttached && !mResumed) {
            mResumed = true;
            mLifeCycleView.onResume();
        }
    }

    @Override
    public void onPause() {
        // After teardown, pause is no longer forwarded to the view.
        if (mDestroyCalled) {
            return;
        }
        mResumed = false;
        mLifeCycleView.onPause();
    }

    @Override
    public void onStop() {
        if (mStarted && !mDestroyCalled) {
            mStarted = false;
            mLifeCycleView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // Runs at most once and closes open states first. A resumed view that is detached gets
        // onPause, onStop, onDestroyView and onDestroy, in that order.
        if (mAttached && !mDestroyCalled) {
            mDestroyCalled = true;
            if (mResumed) {
                mResumed = false;
                mLifeCycleView.onPause();
            }
            if (mStarted) {
                mStarted = false;
                mLifeCycleView.onStop();
            }
            mLifeCycleView.onDestroyView();
            mLifeCycleView.onDestroy();
            mRegister = null;
        }
    }


    @Override
    public void onCreateView() {

    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLifeCycleView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }

    protected SupportActivity getActivity() {
        // The activity is found from the wrapped view's context by ActivityHelper.
        return ActivityHelper.getActivityFromView(mView);
    }

}
