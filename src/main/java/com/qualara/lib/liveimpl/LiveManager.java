/*
 * Provides the SDK-independent part of a live audio channel manager. Most ILiveManager calls log
 * themselves and record their effect in the shared LiveSession, and state queries such as
 * isConnected or isBroadcaster read those flags back from it. Joining and leaving the channel post
 * LiveEvent notifications through CoreUtils.send. The class is abstract, so a concrete subclass
 * supplies any ILiveManager members not implemented here. Speaker volume data lives in static
 * fields that every instance shares.
 */
package com.qualara.lib.liveimpl;

import android.os.Handler;

import com.qualara.lib.liveapi.ILiveManager;
import com.qualara.lib.liveapi.LiveEvent;
import com.qualara.lib.liveapi.SpeakersInfo;
import com.qualara.lib.liveapi.agora.sound.SoundEffect;
import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.JsonParserUtil;
import com.dalvenix.core.util.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveManager implements ILiveManager {
    /**
     * Static and never reassigned here, so every manager and every caller of getSpeakersInfo gets
     * the same object.
     */
    private static SpeakersInfo sSpeakersInfo = new SpeakersInfo();
    /**
     * Shared the same way, and the getter returns the list itself, so a change made by one caller
     * is seen by all others.
     */
    private static List<SpeakersInfo.AudioVolumeInfo> sAudioVolumeInfos = new ArrayList<>();
    protected LiveSession mLiveSession;
    protected long mUid;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the manager;
     * setHandler can replace it.
     */
    protected Handler mHandler = new Handler();
    private int mSdkType;
    /**
     * Cache filled once by readAssetsFileToList and then returned as is.
     */
    List<SoundEffect> mSoundEffectList = new ArrayList<>();


    /**
     * Keeps the session by reference, so flags written here are visible to anyone else holding the
     * same LiveSession.
     */
    public LiveManager(LiveSession data, int sdkType) {
        mLiveSession = data;
        mSdkType = sdkType;

    }

    public static SpeakersInfo getSpeakersInfo() {
        return sSpeakersInfo;
    }

    public static List<SpeakersInfo.AudioVolumeInfo> getAudioVolumeInfos() {
        return sAudioVolumeInfos;
    }

    @Override
    public void init(long uid) {
        // Only records the uid; mUid stays 0 until init runs.
        mUid = uid;
    }

    @Override
    public void deinit() {
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void joinChannel() {
        // Only posts the start event; isConnected is left unchanged here.
        CoreUtils.send(new LiveEvent.OnJoinChannelStart());
    }

    @Override
    public void leaveChannel() {
        CoreUtils.send(new LiveEvent.OnLeaveChannel());
    }

    /**
     * The session is marked disconnected before the event is posted, so listeners of
     * OnLeaveChannelSuccess already see isConnected() as false.
     */
    public void onLeaveChannelSuccess() {
        L.info("LiveService", "onLeaveChannelSuccess");
        mLiveSession.setIsConnected(false);
        CoreUtils.send(new LiveEvent.OnLeaveChannelSuccess());
    }

    @Override
    public void switchRole(boolean isBroadcaster) {
        L.info("LiveService", "switchRole %b", isBroadcaster);
        mLiveSession.setIsBroadcaster(isBroadcaster);
    }

    /**
     * 用户 renew key
     */
    @Override
    public void renewToken(String keyInfo) {
        L.info("LiveService", "renewToken");
        // Only the permission key is replaced; the dynamic key in the session stays unchanged.
        mLiveSession.setPermissionKey(keyInfo);
    }

    @Override
    public void onConnectLost() {
        L.info("LiveService", "onConnectLost");
        mLiveSession.setIsConnected(false);
    }

    @Override
    public void enableInEarMonitoring(boolean enabled) {
        L.info("LiveService", "enableInEarMonitoring: enabled %b", enabled);
        mLiveSession.setEnableInEarMonitoring(enabled);
    }

    @Override
    public void adjustRecordingSignalVolume(int volume) {

    }

    @Override
    public void startAccompany(String path, boolean loopback, boolean replace, int cycle) {
        L.info("LiveService", "startAccompany path: %s, loopback: %b, replace: %b, cycle: %d", path, loopback, replace, cycle);
        // Starting sets both flags, while pauseAccompany clears only accompany-playing, so mixing
        // stays true for a paused track but not for a stopped one.
        mLiveSession.setIsMixing(true);
        mLiveSession.setIsAccompanyPlaying(true);
    }

    @Override
    public void stopAccompany(int currentPlayTime) {
        L.info("LiveService", "stopAccompany currentTimeMs: %d", currentPlayTime);
        mLiveSession.setIsMixing(false);
        mLiveSession.setIsAccompanyPlaying(false);
    }

    @Override
    public int pauseAccompany() {
        L.info("LiveService", "pauseAccompany");
        mLiveSession.setIsAccompanyPlaying(false);
        return 0;
    }

    @Override
    public int resume() {
        L.info("LiveService", "resume");
        return 0;
    }

    @Override
    public int pause() {
        L.info("LiveService", "pause");
        return 0;
    }

    @Override
    public int resumeAccompany() {
        L.info("LiveService", "resumeAccompany");
        // Playing is restored only if mixing is still on: after pauseAccompany this gives true,
        // after stopAccompany it gives false.
        mLiveSession.setIsAccompanyPlaying(mLiveSession.isMixing());
        return 0;
    }

    @Override
    public void adjustPlaybackSignalVolume(int volume) {
        mLiveSession.setPlaybackSignalVolume(volume);
        // A volume of 2 or less counts as not playing: 2 sets the flag false and 3 sets it true,
        // whatever pause or resume set before.
        mLiveSession.setIsAccompanyPlaying(volume > 2);
    }

    @Override
    public boolean isBroadcaster() {
        return mLiveSession.isBroadcaster();
    }

    @Override
    public boolean isOW() {
        return mLiveSession.isOW();
    }

    @Override
    public void enableMic() {
        L.info("LiveService", "enableMic");
        mLiveSession.setEnableMic(true);
    }

    @Override
    public void adjustAudioMixingVolume(int volume) {
        L.info("LiveService", "adjustAudioMixingVolume volume: %d", volume);
    }

    @Override
    public void disableMic() {
        L.info("LiveService", "disableMic");
        mLiveSession.setEnableMic(false);
    }

    @Override
    public boolean isConnected() {
        return mLiveSession.isConnected();
    }

    @Override
    public void changeAudioProfile(int profile) {
        L.info("LiveService", "changeAudioProfile %d", profile);
        mLiveSession.setAudioProfile(profile);
    }

    @Override
    public void muteLocalAudioStream(boolean muted) {
        L.info("LiveService", "muteLocalAudioStream %b", muted);
        mLiveSession.setMuteLocalAudio(muted);
    }

    @Override
    public void muteAllRemoteAudioStreams(boolean muted) {
        L.info("LiveService", "muteAllRemoteAudioStreams %b", muted);
        mLiveSession.muteAllRemoteAudio(muted);
    }

    @Override
    public void muteRemoteAudioStream(long uid, boolean muted) {
        L.info("LiveService", "muteRemoteAudioStream %d %b", uid, muted);
        mLiveSession.muteRemoteAudio(uid, muted);

    }

    @Override
    public int getSdkType() {
        return mSdkType;
    }

    /**
     * Reads and logs the asset on every call, but parses it only while the cached list is empty,
     * so later calls return the first result and their fileName has no effect on it.
     */
    public List<SoundEffect> readAssetsFileToList(String fileName) {
        String soundJson = Utils.readAssets(BaseApp.gContext, fileName);
        L.info("LiveService", "readAssetsFileToList soundJson: %s ", soundJson);
        try {
            // If an earlier parse threw, nothing was added and the list is still empty, so the
            // next call tries again.
            if (mSoundEffectList.size() == 0) {
                mSoundEffectList.clear();
                mSoundEffectList.addAll(JsonParserUtil.parseJsonList(soundJson, SoundEffect.class));
            }
        } catch (Exception ex) {
            // The failure is printed and handed to crashIfDebug; if that call returns, the method
            // returns the list, which is still empty in this case.
            ex.printStackTrace();
            CoreUtils.crashIfDebug(ex, "readAssetsFileToList json parse to list error");
        }
        return mSoundEffectList;
    }
}
