/*
 * Whenever an activity resumes while the app is in an RTC channel, reads the device's current
 * audio output state and tells the RTC engine whether to route audio to the speakerphone. Channel
 * membership comes from event-bus join and leave events, which set a shared flag. The resume
 * callback then reads that flag. The constructor registers both the lifecycle callbacks and the
 * event-bus subscription, so destroy must be called to undo both.
 */
package com.qualara.lib.liveimpl.agora.engine;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.qualara.lib.liveapi.LiveEvent;
import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.CoreValue;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.log.L;

import io.agora.rtc.RtcEngine;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioRouteUtils {
    private static final String TAG = "AudioRouteUtils";
    private RtcEngine mRtcEngine;
    /**
     * Volatile because the event-bus subscribers below may write it from a background thread,
     * while activity lifecycle callbacks read it on the main thread.
     */
    private volatile boolean mInChannel = false;

    private android.app.Application.ActivityLifecycleCallbacks mLifecycle = new android.app.Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume re-applies the route, so a route change made while the app was in the
            // background is picked up on return.
            checkAudioRoute();
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    /**
     * Registers with the application context and the event bus; both registrations keep this
     * instance reachable until destroy runs.
     */
    public AudioRouteUtils(RtcEngine rtcEngine) {
        this.mRtcEngine = rtcEngine;
        BaseApp.getContext().registerActivityLifecycleCallbacks(mLifecycle);
        CoreUtils.register(this);
    }

    /**
     * Must be called once the engine is no longer used; otherwise resume callbacks keep calling
     * into the old engine.
     */
    public void destroy() {
        CoreUtils.unregister(this);
        BaseApp.getContext().unregisterActivityLifecycleCallbacks(mLifecycle);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onJoinChannel(LiveEvent.OnJoinChannelSuccess e) {
        mInChannel = true;
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLeaveChannel(LiveEvent.OnLeaveChannel e) {
        mInChannel = false;
    }

    /**
     * Checks run in a fixed priority order: speakerphone, then Bluetooth SCO or A2DP, then absence
     * of a wired headset, then wired headset. For example, speakerphone on with Bluetooth
     * connected takes the first branch. Does nothing outside a channel or without an AudioManager.
     */
    private void checkAudioRoute() {
        if (!mInChannel) {
            return;
        }
        boolean isHeadsetType = false;
        AudioManager mAudioManager = getAudioManager();
        if (mAudioManager == null) {
            return;
        }
        if (mAudioManager.isSpeakerphoneOn()) {
            isHeadsetType = true;
            L.info(TAG, "AUDIO_ROUTE_SPEAKERPHONE");
        } else if (mAudioManager.isBluetoothScoOn() ||
                mAudioManager.isBluetoothA2dpOn()) {
            isHeadsetType = false;
            L.info(TAG, "AUDIO_ROUTE_HEADSETBLUETOOTH");
        } else if (!mAudioManager.isWiredHeadsetOn()) {
            isHeadsetType = true;
            L.info(TAG, "AUDIO_ROUTE_EARPIECE");
        } else {
            isHeadsetType = false;
            L.info(TAG, "AUDIO_ROUTE_HEADSET");
        }
        // A true flag enables the engine's speakerphone; this covers the speakerphone and earpiece
        // branches above.
        if (isHeadsetType) {
            mRtcEngine.setEnableSpeakerphone(true);
        } else {
            mRtcEngine.setEnableSpeakerphone(false);
        }
    }

    /**
     * Uses CoreValue.gContext rather than the BaseApp context used for registration, and returns
     * null while that context is unset.
     */
    private AudioManager getAudioManager() {
        if (CoreValue.gContext == null) {
            return null;
        }
        return (AudioManager) CoreValue.gContext.getSystemService(Context.AUDIO_SERVICE);
    }
}
