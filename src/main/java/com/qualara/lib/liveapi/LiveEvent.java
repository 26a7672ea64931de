/*
 * Groups the event classes for live audio changes. Join and leave phases, mixing finished and
 * leaving a chair are empty marker classes. Other events carry network delay, network quality,
 * per-speaker volume, combined speakers info, a remote user going offline, or a remote mute
 * change.
 */
package com.qualara.lib.liveapi;

public class LiveEvent
{
    /**
     *  加入指定频道成功的回调
     */
    public static class OnJoinChannelSuccess{}

    /**
     * 加入指定频道失败的回调
     */
    public static class OnJoinChannelFail{}

    /**
     *  加入指定频道的回调通知
     */
    public static class OnJoinChannelStart{}


    /**
     *  离开指定频道的回调
     */
    public static class OnLeaveChannel{}

    /**
     *  离开指定频道成功的回调
     */
    public static class OnLeaveChannelSuccess{}

    /**
     * 网络延时事件
     */
    public static class OnAudioNetworkDelay{
        private int mDelay;
        /**
         * The SDK is named by a String here, unlike the int SDK types in ILiveManager and
         * ILiveSession.
         */
        private String mSdkType;
        public OnAudioNetworkDelay(String sdkType, int delay ){
            mSdkType = sdkType;
            mDelay = delay;
        }

        public int getDelay() {
            return mDelay;
        }

        public String getSdkType() {
            return mSdkType;
        }
    }

    /**
     * Public-field holder with no constructor, so uid, txQuality and rxQuality stay 0 until
     * assigned.
     */
    public static class onNetworkQuality{
        public long uid;
        public int txQuality;
        public int rxQuality;
    }

    /**
     * 说话人音量事件
     */
    public static class OnSpeakerVolume
    {
        private long mUid;

        /**
         * The 0 initializer is always replaced by the constructor argument.
         */
        private int mVolume = 0;

        public OnSpeakerVolume(long uid, int volume){
            mUid = uid;
            mVolume = volume;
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

        /**
         * True only for a strictly positive volume, so 0 or a negative value counts as no sound.
         */
        public boolean hasSound(){
            return mVolume > 0;
        }
    }

    public static class OnSpeakersInfo{
        private SpeakersInfo mSpeakersInfo;

        public OnSpeakersInfo(SpeakersInfo speakersInfo){
            this.mSpeakersInfo = speakersInfo;
        }

        public SpeakersInfo getSpeakersInfo() {
            return mSpeakersInfo;
        }
    }

    /**
     * 远端用户离线的回调
     */
    public static class OnUserOffline{
        /**
         * The uid is an int here, while the other events and SpeakersInfo use long uids.
         */
        private int mUid;

        public OnUserOffline(int uid) {
            mUid = uid;
        }

        public int getUid() {
            return mUid;
        }
    }

    public static class OnAudioMixingFinished {

    }

    public static class OnPlayerLeaveChair{

    }

    /**
     * Reports one remote uid together with its new mute state.
     */
    public static class OnRemoteAudioMute{
        private long mUid;

        private boolean mMuted;

        public OnRemoteAudioMute(long uid, boolean muted){
            mUid = uid;
            mMuted = muted;
        }

        public long getUid() {
            return mUid;
        }

        public boolean isMuted() {
            return mMuted;
        }
    }
}
