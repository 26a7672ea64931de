/*
 * Holds the state of one live audio channel session. All values sit in a single inner Data object,
 * and reset replaces that object with a fresh one, so one call restores every default. The getters
 * and setters read and write that object directly, with no checks. Remote muting is kept two ways:
 * a flag for all remote users and a map of individually muted uids. Turning the all-remote flag
 * off also clears that map.
 */
package com.qualara.lib.liveimpl;

import com.qualara.lib.liveapi.ILiveService;
import com.qualara.lib.liveapi.ILiveSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveSession implements ILiveSession {

    public static final int MAX_SURFACE_QUEUE = 6;
    private Data mData;

    /**
     * Calling reset here makes sure mData is never null before the first getter or setter runs.
     */
    public LiveSession() {
        reset();
    }

    @Override
    public int getSdkType() {
        return mData.mSdkType;
    }

    @Override
    public void setSdkType(int type) {
        mData.mSdkType = type;
    }

    /**
     * The old Data is dropped rather than cleared, so a map obtained earlier from getMuteAudioUids
     * keeps its entries but is no longer the session's map; the join callback is discarded too.
     */
    public void reset() {
        mData = new Data();
    }

    @Override
    public long getUid() {
        return mData.mUid;
    }

    @Override
    public void setUid(long uid) {
        mData.mUid = uid;
    }

    @Override
    public String getChannelId() {
        return mData.mChannelId;
    }

    @Override
    public void setChannelId(String channelId) {
        mData.mChannelId = channelId;
    }

    @Override
    public boolean isBroadcaster() {
        return mData.mIsBroadcaster;
    }

    @Override
    public void setIsBroadcaster(boolean isBroadcaster) {
        mData.mIsBroadcaster = isBroadcaster;
    }

    @Override
    public void muteRemoteAudio(long uid, boolean muted) {
        // The map holds only muted uids, each mapped to true, so having a key means muted. For
        // example, muteRemoteAudio(7, true) followed by muteRemoteAudio(7, false) leaves no entry
        // for 7.
        if (muted) {
            mData.mMuteAudioUids.put(uid, muted);
        } else {
            mData.mMuteAudioUids.remove(uid);
        }
    }

    @Override
    public ILiveService.OnJoinCallback getJoinCallback() {
        return mData.mJoinCallback;
    }

    @Override
    public void setJoinCallback(ILiveService.OnJoinCallback callback) {
        mData.mJoinCallback = callback;
    }

    @Override
    public boolean isConnected() {
        return mData.mIsConnected;
    }

    @Override
    public void setIsConnected(boolean isConnected) {
        mData.mIsConnected = isConnected;
    }

    @Override
    public int getRole() {
        return mData.mRole;
    }

    @Override
    public void setRole(int role) {
        mData.mRole = role;
    }

    @Override
    public String getDynamicKey() {
        return mData.mDynamicKey;
    }

    @Override
    public void setDynamicKey(String dynamicKey) {
        mData.mDynamicKey = dynamicKey;
    }

    @Override
    public String getPermissionKey() {
        return mData.mPermissionKey;
    }

    @Override
    public void setPermissionKey(String permissionKey) {
        mData.mPermissionKey = permissionKey;
    }

    @Override
    public String getPushUrl() {
        return mData.mPushUrl;
    }

    @Override
    public void setPushUrl(String pushUrl) {
        mData.mPushUrl = pushUrl;
    }

    @Override
    public boolean isOW() {
        return mData.mIsOW;
    }

    @Override
    public void setOW(boolean isOW) {
        mData.mIsOW = isOW;
    }

    @Override
    public boolean isEnableMic() {
        return mData.mEnableMic;
    }

    @Override
    public void setEnableMic(boolean enableMic) {
        mData.mEnableMic = enableMic;
    }

    @Override
    public boolean isMuteLocalAudio() {
        return mData.mMuteLocalAudio;
    }

    @Override
    public void setMuteLocalAudio(boolean muteLocalAudio) {
        mData.mMuteLocalAudio = muteLocalAudio;
    }

    @Override
    public boolean isMuteAllRemoteAudio() {
        return mData.mMuteRemoteAudio;
    }

    @Override
    public void muteAllRemoteAudio(boolean muteRemoteAudio) {
        mData.mMuteRemoteAudio = muteRemoteAudio;
        // Unmuting all remote audio also forgets each per-uid mute. Muting all leaves the map as
        // it is, so muting uid 7, then muting all and unmuting all, leaves 7 unmuted.
        if (!muteRemoteAudio) {
            mData.mMuteAudioUids.clear();
        }
    }

    @Override
    public Map<Long, Boolean> getMuteAudioUids() {
        // Returns the session's own ConcurrentHashMap, so callers see later changes and can
        // iterate it without a ConcurrentModificationException while it is being updated.
        return mData.mMuteAudioUids;
    }

    @Override
    public int getAudioProfile() {
        return mData.mAudioProfile;
    }

    @Override
    public void setAudioProfile(int audioProfile) {
        mData.mAudioProfile = audioProfile;
    }

    @Override
    public boolean isMixing() {
        return mData.mIsMixing;
    }

    @Override
    public void setIsMixing(boolean isMixing) {
        mData.mIsMixing = isMixing;
    }

    @Override
    public boolean isEnableInEarMonitoring() {
        return mData.mEnableInEarMonitoring;
    }

    @Override
    public void setEnableInEarMonitoring(boolean enableInEarMonitoring) {
        mData.mEnableInEarMonitoring = enableInEarMonitoring;
    }

    @Override
    public boolean isAccompanyPlaying() {
        return mData.mIsAccompanyPlaying;
    }

    @Override
    public void setIsAccompanyPlaying(boolean isAccompanyPlaying) {
        mData.mIsAccompanyPlaying = isAccompanyPlaying;
    }

    @Override
    public int getPlaybackSignalVolume() {
        return mData.mPlaybackSignalVolume;
    }

    @Override
    public void setPlaybackSignalVolume(int playbackSignalVolume) {
        mData.mPlaybackSignalVolume = playbackSignalVolume;
    }

    /**
     * A non-static inner class whose field initializers supply the defaults that reset restores:
     * all flags false, audio profile 1, playback volume 100, and 0 or null for fields with no
     * initializer.
     */
    private class Data {
        private int mSdkType;
        private long mUid;
        // -------------------join channel-----------------------
        private String mChannelId = "";
        // 是否主播
        private boolean mIsBroadcaster = false;
        // 是否 OW 状态
        private boolean mIsOW = false;
        // 麦克风开关(总开关)
        private boolean mEnableMic = false;
        //是否静音本地音频
        private boolean mMuteLocalAudio = false;
        //是否对所有远端用户静音
        private boolean mMuteRemoteAudio = false;
        //是否正在播放音乐
        private boolean mIsMixing = false;
        //是否正在播放伴奏
        private boolean mIsAccompanyPlaying = false;
        private int mAudioProfile = 1;
        /**
         * A concurrent map, so reads and per-uid updates from different threads need no outside
         * locking.
         */
        private Map<Long, Boolean> mMuteAudioUids = new ConcurrentHashMap<>();
        private ILiveService.OnJoinCallback mJoinCallback;
        //是否已加入当前语聊房
        private boolean mIsConnected = false;
        //是否开启耳返
        private boolean mEnableInEarMonitoring = false;
        //当前播放音量
        private int mPlaybackSignalVolume = 100;
        private int mRole;
        private String mDynamicKey;
        private String mPermissionKey;
        private String mPushUrl;
    }
}
