/*
 * Carries one volume report as a list of AudioVolumeInfo entries plus a total volume, and
 * OnSpeakersInfo wraps it as an event. Fields are filled through setters and stay null or 0 until
 * then.
 */
package com.qualara.lib.liveapi;

import java.util.List;

public class SpeakersInfo {

    /**
     * Null until setAudioVolumeInfos runs; the setter stores the list reference it receives.
     */
    private List<AudioVolumeInfo> mAudioVolumeInfos;

    private int mTotalVolume;

    public List<AudioVolumeInfo> getAudioVolumeInfos() {
        return mAudioVolumeInfos;
    }

    public void setAudioVolumeInfos(List<AudioVolumeInfo> mAudioVolumeInfos) {
        this.mAudioVolumeInfos = mAudioVolumeInfos;
    }

    public int getTotalVolume() {
        return mTotalVolume;
    }

    public void setTotalVolume(int mTotalVolume) {
        this.mTotalVolume = mTotalVolume;
    }

    /**
     * One user's entry, holding uid, volume, a speaking flag and the isMe flag, all filled through
     * setters.
     */
    public static class AudioVolumeInfo{
        private long mUid;

        private int mVolume;

        private boolean mIsSpeak;

        /**
         * Stays false unless setIsMe(true) is called.
         */
        private boolean mIsMe = false;

        public boolean isMe() {
            return mIsMe;
        }

        public void setIsMe(boolean mIsMe) {
            this.mIsMe = mIsMe;
        }

        public long getUid() {
            return mUid;
        }

        public void setUid(long mUid) {
            this.mUid = mUid;
        }

        public int getVolume() {
            return mVolume;
        }

        public void setVolume(int mVolume) {
            this.mVolume = mVolume;
        }

        public boolean isSpeak() {
            return mIsSpeak;
        }

        public void setIsSpeak(boolean mIsSpeak) {
            this.mIsSpeak = mIsSpeak;
        }
    }
}
