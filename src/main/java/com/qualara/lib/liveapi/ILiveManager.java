/*
 * Declares the audio engine operations a live backend provides. They cover setup through
 * setHandler, init and deinit, joining and leaving channels, role and token changes, microphone
 * and mute control, sound effects, last-mile tests, accompaniment playback and volume adjustment.
 * getSdkType returns an int that tells backends apart.
 */
package com.qualara.lib.liveapi;

import android.os.Handler;

import com.qualara.lib.liveapi.agora.sound.SoundEffect;

import java.util.List;

public interface ILiveManager {

    int getSdkType();

    void setHandler(Handler handler);

    void init(long liveReview);

    void deinit();

    void enableMicEnforce(boolean enable);

    void switchRole(boolean isBroadcaster);

    void renewToken(String tokenSign);

    void setSoundType(SoundEffect soundEffect);

    List<SoundEffect> getSoundEffectList();

    void enableInEarMonitoring(boolean enable);

    void enableLastmileTest();

    void disableLastmileTest();

    void setEnableSpeakerphone(boolean enableSpeaker);

    void changeAudioProfile(int mode);

    void muteLocalAudioStream(boolean mute);

    /**
     * Covers every remote user at once, while muteRemoteAudioStream below targets a single uid.
     */
    void muteAllRemoteAudioStreams(boolean muted);

    void muteRemoteAudioStream(long uid, boolean mute);

    void joinChannel();

    void leaveChannel();

    void disableMic();

    void enableMic();

    boolean isInitTMGEngine();

    boolean isConnected();

    void onConnectLost();

    void enableNoiseReduce(boolean enable, long delay);

    /**
     * Accompaniment playback is controlled by this call and by stopAccompany, pauseAccompany,
     * resumeAccompany and the time accessors below.
     */
    void startAccompany(String filePath, boolean replace, boolean loopback, int cycle);

    void stopAccompany(int gap);

    int pauseAccompany();

    int resumeAccompany();

    int pause();

    int resume();

    /**
     * Seeks the accompaniment to a position in milliseconds; the two getters that follow report
     * position and total length in milliseconds too.
     */
    int setAccompanyFileCurrentPlayedTimeByMs(int timeMs);

    long getAccompanyFileCurrentPlayedTimeByMs();

    long getAccompanyFileTotalTimeByMs();

    boolean isAccompanyPlayEnd();

    boolean isOW();

    boolean isBroadcaster();

    void adjustRecordingSignalVolume(int volume);

    void adjustPlaybackSignalVolume(int volume);

    void adjustAudioMixingVolume(int volume);

    void enableEchoRemove(boolean enable);
}
