/*
 * Base for services run by the service center, holding the service key, a started flag, a
 * dependency counter and an arguments Bundle. onStart registers the service with CoreUtils and
 * queues onStartInBackground on the shared service thread, and onStop unregisters it. The other
 * lifecycle callbacks are empty for subclasses to override, and events go out through a settable
 * dispatcher.
 */
package com.dalvenix.core.service;

import android.os.Bundle;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.WorkerHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsXService implements IXService{

    protected int INVALID_INT = -1;
    private Class<?> mKey;
    private int mDependCount = 0;
    private AtomicBoolean mStart = new AtomicBoolean(false);
    private Bundle mArguments = new Bundle();

    /**
     * event sender
     */
    private IXEventDispatcher mEventSender;

    public void setIEventSender(IXEventDispatcher sender) {
        mEventSender = sender;
    }

    protected void dispatchEvent(Object object) {
        // With no dispatcher set, a default that forwards to CoreUtils.send is created once and
        // kept.
        if (mEventSender == null) {
            mEventSender = new IXEventDispatcher() {
                @Override
                public void dispatch(Object object) {
                    CoreUtils.send(object);
                }
            };
        }
        mEventSender.dispatch(object);
    }

    @Override
    public Class<?> getKey() {
        return mKey;
    }

    @Override
    public void setKey(Class<?> key) {
        mKey = key;
    }

    @Override
    public boolean isStarted() {
        return mStart.get();
    }

    @Override
    public void setStarted(boolean started) {
        // Sets the flag to started; if the flag already holds that value, the compare fails and
        // nothing changes.
        mStart.compareAndSet(!started, started);
    }

    @Override
    public void onStart(IXService... services) {
        CoreUtils.register(this);

        // onStartInBackground runs later on the service thread, not within this call; the dependOn
        // arguments are not used here.
        ServiceCenter.instance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                onStartInBackground();
            }
        });
    }

    protected void onStartInBackground() {

    }

    @Override
    public void onStop() {
        CoreUtils.unregister(this);
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void retain() {
        // Counts the services that depend on this one; release undoes one retain.
        mDependCount++;
        L.debug(this, "retain %d", mDependCount);
    }

    @Override
    public void release() {
        mDependCount--;
        L.debug(this, "release %d", mDependCount);
    }

    @Override
    public int getDependCount() {
        return mDependCount;
    }

    @Override
    public Bundle getArguments() {
        return mArguments;
    }

    @Override
    public void setArguments(Bundle bundle) {
        // Replaces the Bundle outright; passing null makes getArguments return null.
        mArguments = bundle;
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {

    }

    public WorkerHandler getHandler() {
        return ServiceCenter.instance().getHandler();
    }
}
