/*
 * Declares mutable per-channel state as getter and setter pairs. This includes identity (SDK type,
 * uid, channel id, role, broadcaster flag, keys, push URL), the connection flag, microphone and
 * mute state, audio profile, mixing, in-ear monitoring, accompaniment and playback volume. It also
 * holds the join callback to call once a join finishes.
 */
package com.qualara.lib.liveapi;

import java.util.Map;

/**
 * State of the current channel, shared by the live managers and returned by
 * ILiveService.getLiveSession.
 */
public interface ILiveSession
{
    int getSdkType();

    void setSdkType(int type);

    long getUid();

    void setUid(long uid);

    String getChannelId();

    void setChannelId(String channelId);

    boolean isBroadcaster();

    void setIsBroadcaster(boolean isBroadcaster);

    /**
     * Per-user counterpart of muteAllRemoteAudio; getMuteAudioUids returns a Map keyed by Long uid
     * with Boolean values.
     */
    void muteRemoteAudio(long uid, boolean muted);

    ILiveService.OnJoinCallback getJoinCallback();

    void setJoinCallback(ILiveService.OnJoinCallback callback);

    boolean isConnected();

    void setIsConnected(boolean isConnected);

    /**
     * Role is stored as an int, separately from the boolean broadcaster flag above.
     */
    int getRole();

    void setRole(int role);

    String getDynamicKey();

    void setDynamicKey(String dynamicKey);

    String getPermissionKey();

    void setPermissionKey(String permissionKey);

    String getPushUrl();

    void setPushUrl(String pushUrl);

    boolean isOW();

    void setOW(boolean isOW);

    boolean isEnableMic();

    void setEnableMic(boolean enableMic);

    boolean isMuteLocalAudio();

    void setMuteLocalAudio(boolean muteLocalAudio);

    boolean isMuteAllRemoteAudio();

    void muteAllRemoteAudio(boolean muteRemoteAudio);

    Map<Long, Boolean> getMuteAudioUids();

    /**
     * LiveConstant defines AUDIO_PROFILE_FLUENCY, AUDIO_PROFILE_STANDARD and
     * AUDIO_PROFILE_HIGHQUALITY as 1, 2 and 3.
     */
    int getAudioProfile();

    void setAudioProfile(int audioProfile);

    boolean isMixing();

    void setIsMixing(boolean isMixing);

    boolean isEnableInEarMonitoring();

    void setEnableInEarMonitoring(boolean enableInEarMonitoring);

    boolean isAccompanyPlaying();

    void setIsAccompanyPlaying(boolean isAccompanyPlaying);

    int getPlaybackSignalVolume();

    void setPlaybackSignalVolume(int playbackSignalVolume);
}
