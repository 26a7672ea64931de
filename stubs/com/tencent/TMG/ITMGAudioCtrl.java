/*
 * Stand-in for Tencent GME's audio control (com.tencent.TMG.ITMGAudioCtrl); see ITMGContext. A
 * member sends audio into its room while its capture device and audio sending are both on.
 */
package com.tencent.TMG;

import java.util.HashSet;
import java.util.Set;

public class ITMGAudioCtrl {
    private final ITMGContext mContext;
    private final Set<String> mBlackList = new HashSet<>();
    private boolean mCaptureDevice, mSend;
    private long mTrackingIntervalMs;

    ITMGAudioCtrl(ITMGContext context) {
        mContext = context;
    }

    public int EnableAudioCaptureDevice(boolean enable) {
        synchronized (mContext) {
            mCaptureDevice = enable;
        }
        mContext.sendingChanged();
        return 0;
    }

    public int EnableAudioSend(boolean enable) {
        synchronized (mContext) {
            mSend = enable;
        }
        mContext.sendingChanged();
        return 0;
    }

    boolean isSending() {
        synchronized (mContext) {
            return mCaptureDevice && mSend;
        }
    }

    /* Nothing is played on this device: its playback, loopback and speaker settings change nothing. */
    public int EnableAudioPlayDevice(boolean enable) {
        return 0;
    }

    public int EnableAudioRecv(boolean enable) {
        return 0;
    }

    public int EnableLoopBack(boolean enable) {
        return 0;
    }

    public int EnableSpeaker(boolean enable) {
        return 0;
    }

    public int SetSpeakerVolume(int volume) {
        return volume < 0 || volume > 200 ? ITMGContext.AV_ERR_INVALID_ARGUMENT : 0;
    }

    /** ITMG_MAIN_EVNET_TYPE_USER_VOLUMES comes every intervalSeconds while in a room. */
    public int TrackingVolume(float intervalSeconds) {
        synchronized (mContext) {
            mTrackingIntervalMs = (long) (intervalSeconds * 1000);
        }
        return 0;
    }

    public int StopTrackingVolume() {
        synchronized (mContext) {
            mTrackingIntervalMs = 0;
        }
        return 0;
    }

    long trackingIntervalMs() {
        synchronized (mContext) {
            return mTrackingIntervalMs;
        }
    }

    /** A member on the black list is not heard. */
    public synchronized int AddAudioBlackList(String openId) {
        mBlackList.add(openId);
        return 0;
    }

    public synchronized int RemoveAudioBlackList(String openId) {
        mBlackList.remove(openId);
        return 0;
    }

    synchronized boolean isBlackListed(String openId) {
        return mBlackList.contains(openId);
    }
}
