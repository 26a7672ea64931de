/*
 * Wraps one Agora RtcEngine to carry out the live-audio operations of its LiveManager parent,
 * keeping the engine in step with the flags held in the shared LiveSession. init must run first:
 * it calls configEngine, which creates the engine once, and until then most methods log or return
 * early with no effect, while joinChannel reports failure code -1. joinChannel leads to
 * doJoinChannel, which leaves any current channel, pushes audio parameters, mute flags and role
 * from the session and AgoraConfig, then joins. The engine is created with an RtcEventHandler
 * holding this manager, and the public onJoinChannelSuccess, onJoinChannelFail,
 * onClientRoleChanged and onRequestChannelToken methods report to listeners and the session's join
 * callback, or reapply session state.
 */
package com.qualara.lib.liveimpl.agora.engine;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.qualara.lib.liveapi.LiveEvent;
import com.qualara.lib.liveapi.agora.AgoraConfig;
import com.qualara.lib.liveapi.agora.sound.SoundEffect;
import com.qualara.lib.liveapi.constant.RctConstant;
import com.qualara.lib.liveimpl.LiveManager;
import com.qualara.lib.liveimpl.LiveSession;
import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.file.FileStorage;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.Config;
import com.dalvenix.core.util.emulator.EmulatorCheckUtil;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.List;
import java.util.Map;

/**
 * Agora RTC 引擎的管理
 */
public class RtcManager extends LiveManager {
    /**
     * 录音音量
     */
    private int mCurrentRecordingVolume;

    /**
     * Null until configEngine succeeds; most operations check it, so calls made before init, or
     * after a failed init, do nothing.
     */
    private RtcEngine mRtcEngine;

    /**
     * Created together with the engine in configEngine and given that engine instance.
     */
    private AudioRouteUtils mAudioRouteUtils;

    //设置客户端角色的runnable
    private Runnable mRealSetBroadcaster = new Runnable() {
        @Override
        public void run() {
            // The runnable only changes the engine role when the session role is 1 (broadcaster);
            // any other role leaves the engine untouched. leaveChannel removes it from mHandler so
            // a pending switch cannot run after leaving.
            if (mRtcEngine == null) {
                L.warn("LiveService", "engine is null");
                return;
            }
            L.info("LiveService", "real setClientRole %d:%s", mLiveSession.getRole(), mLiveSession.getPermissionKey());
            // 1 为主播角色
            if (mLiveSession.getRole() == 1) {
                // Mute flags are pushed again right after the role change so the engine matches
                // the session.
                mRtcEngine.setClientRole(mLiveSession.getRole());
                resetMuteState();
            }
        }
    };

    /**
     * Requests fresh keys for the session's channel and uid; onRequestChannelToken uses it to
     * renew the engine token.
     */
    private AuthHelper mAuthHelper;

    public RtcManager(LiveSession liveSession) {
        // The engine is not created here; init does that, so a new manager has no engine until
        // init runs.
        super(liveSession, 2);
        mAuthHelper = new AuthHelper();
    }

    @Override
    public boolean isAccompanyPlayEnd() {
        return false;
    }

    @Override
    public boolean isInitTMGEngine() {
        return false;
    }

    @Override
    public void init(long uid) {
        super.init(uid);
        L.info("LiveService", "RtcManager init mRtcEngine is need init:  %b", mRtcEngine == null);
        RctConstant rctConstant = new RctConstant();
        try {
            // Uses the default app id from RctConstant and the session's current broadcaster flag;
            // the profile 2 is only written to the log by configEngine. Any failure, such as an
            // empty app id, is logged and swallowed, leaving mRtcEngine null so later calls become
            // no-ops.
            configEngine(rctConstant.getDefaultAppId(), mLiveSession.isBroadcaster(), 2);
        } catch (Exception e) {
            e.printStackTrace();
            L.error("LiveService", "RtcManager init exception : %s ", e.getMessage());
        }
    }

    @Override
    public void deinit() {
        super.deinit();
    }

    /**
     * 引擎的 token 会在一段时间后过期，调用 renewToken 向引擎重新提交 token
     */
    @Override
    public void renewToken(String token) {
        // The return comes before super.renewToken, so without an engine the parent is not told
        // about the token either.
        if (mRtcEngine == null) {
            L.warn("LiveService", "mRtcEngine == null");
            return;
        }
        super.renewToken(token);
        mRtcEngine.renewToken(token);
    }

    @Override
    public void adjustRecordingSignalVolume(int volume) {
        // mCurrentRecordingVolume is not updated here, so a later enableMic restores the value
        // captured in configEngine, not this one.
        if (mRtcEngine == null) {
            L.warn("LiveService", "mRtcEngine == null");
            return;
        }
        super.adjustRecordingSignalVolume(volume);
        mRtcEngine.adjustRecordingSignalVolume(volume);
    }

    /**
     * 加入频道，引擎未创建时回调加入失败
     */
    @Override
    public void joinChannel() {
        // The parent's joinChannel runs even without an engine; failure -1 is then reported
        // through onJoinChannelFail, which also clears the session's join callback.
        super.joinChannel();
        L.info("LiveService", "joinChannel begin.");
        if (mRtcEngine == null) {
            L.warn("LiveService", "mRtcEngine == null");
            onJoinChannelFail(-1);
            return;
        }
        // Uses keys already stored in the session; no auth request is made on this path.
        doJoinChannel(mLiveSession.getDynamicKey(), mLiveSession.getPermissionKey(), mLiveSession.getPushUrl());
    }


    private void doJoinChannelWithAuth() {
        L.info("LiveService", "doJoinChannelWithAuth");
        mAuthHelper.requestAuth(mLiveSession.getChannelId(), mLiveSession.getUid(), new AuthHelper.IAuthCallback() {
            @Override
            public void onSuccess(String dynamicKey, String permissionKey, String pushUrl) {
                doJoinChannel(dynamicKey, permissionKey, pushUrl);
            }

            @Override
            public void onFail() {
                L.error("LiveService", "requestAuth fail");
                onJoinChannelFail(-2);
            }
        });

    }

    private void doJoinChannel(String dynamicKey, String permissionKey, String pushUrl) {
        if (mRtcEngine == null) {
            L.warn("LiveService", "mRtcEngine == null");
            return;
        }
        L.info("LiveService", "doJoinChannel broadcaster:%b,profile:%d,scenario:%d,recordVolume:%d", mLiveSession.isBroadcaster(),
                AgoraConfig.instance().getAudioProfile(),
                AgoraConfig.instance().getAudioScenario(),
                AgoraConfig.instance().getRecordingSignalVolume()
        );
        // Leaving first lets a repeat call restart from a fresh channel, and every parameter below
        // is set before the engine enters the new channel.
        mRtcEngine.leaveChannel();
        configPusherIfNeed(pushUrl);
        resetMuteState();

        enablePCMDump(AgoraConfig.instance().isEnablePCMDump());
        enableAGC(AgoraConfig.instance().isEnableAgc());
        enableAec(AgoraConfig.instance().isEnableAec());
        // Noise suppression is read per uid from stored config; see isEnableNoise.
        switchNoise(mUid);
        enableHighStereoAudio();

        // The value goes into the JSON unquoted, so it must be numeric text.
        setGameStreamVolume("100");

        int playerVolumeNotifyInterval = AgoraConfig.instance().getPlayerVolumeNotifyInterval();
        int playerVolumeNotifyIndication = AgoraConfig.instance().getPlayerVolumeNotifyIndication();
        boolean playerVolumeNotifyReportVad = AgoraConfig.instance().getPlayerVolumeNotifyReportVad();
        L.debug("LiveService", "doJoinChannel interval: %d, indication: %d", playerVolumeNotifyInterval, playerVolumeNotifyIndication);
        // Interval, indication and VAD reporting all come from AgoraConfig, as logged just above.
        mRtcEngine.enableAudioVolumeIndication(playerVolumeNotifyInterval,
                playerVolumeNotifyIndication, playerVolumeNotifyReportVad);

        // forceSet true makes the role and local-audio state reach the engine even when the
        // session's broadcaster flag already matches, which setClientRole would otherwise skip.
        setClientRole(mLiveSession.isBroadcaster(), permissionKey, true);
        // 默认音频路由为扬声器
        mRtcEngine.setDefaultAudioRoutetoSpeakerphone(true);

        //设置音质
        if (mLiveSession.getAudioProfile() == 1) {
            // A session audio profile of 1 overrides AgoraConfig with profile 1 and scenario 1;
            // any other value uses the configured pair.
            mRtcEngine.setAudioProfile(1, 1);
        } else {
            mRtcEngine.setAudioProfile(AgoraConfig.instance().getAudioProfile(), AgoraConfig.instance().getAudioScenario());
        }
        //加入通道
        mRtcEngine.joinChannel(permissionKey, mLiveSession.getChannelId(), "XHXLive", (int) mUid);
    }

    private void setSimulator() {
        if (mRtcEngine == null) {
            L.warn("LiveService", "mRtcEngine == null");
            return;
        }
        String set = String.format("{\"che.android_simulator\":%s}", "true");
        int backCode = mRtcEngine.setParameters(set);
        L.info("LiveService", "---enableNoiseReduce----setSimulator  backCode:%d", backCode);
    }

    /**
     * 设置音量
     */
    private void setGameStreamVolume(String volume) {
        if (mRtcEngine == null) {
            L.warn("LiveService", "mRtcEngine == null");
            return;
        }

        // With "100" this sends a one-key JSON object whose key is che.audio.gamestreaming.volume
        // and whose value is the number 100; the engine's return code is only logged.
        String set = String.format("{\"che.audio.gamestreaming.volume\":%s}", volume);
        int backCode = mRtcEngine.setParameters(set);
        L.info("LiveService", "---enableNoiseReduce----setGameStreamVolume %s backCode:%d", volume, backCode);
    }


    /**
     * 打开或关闭 AEC
     */
    private void enableAec(boolean isOpen) {
        if (mRtcEngine == null) {
            L.warn("LiveService", "mRtcEngine == null");
            return;
        }
        L.info("LiveService", "---enableNoiseReduce----enableAEC %b", isOpen);
        final String aecKey = "che.audio.enable.aec";
        // Sends a one-key JSON object such as {"che.audio.enable.aec":true}; the return code is
        // not checked.
        mRtcEngine.setParameters(String.format("{\"%s\":%s}", aecKey, isOpen ? "true" : "false"));
    }

    /**
     * 设置降噪
     *
     * @param uid 玩家id
     */
    private void switchNoise(long uid) {
        if (mRtcEngine == null) {
            L.warn("LiveService", "mRtcEngine == null");
            return;
        }
        final String noiseKey = "che.audio.enable.ns";
        // The on/off state comes from stored config rather than an argument, so enableNoiseReduce
        // saves the choice first and setParams then calls this.
        boolean enableNoise = isEnableNoise(uid);
        L.info("LiveService", "---enableNoiseReduce---switchNoise = " + enableNoise);
        mRtcEngine.setParameters(String.format("{\"%s\":%s}", noiseKey, enableNoise ? "true" : "false"));
    }

    private boolean isEnableNoise(long uid) {
        // The key is the prefix plus the uid, e.g. uid 42 reads ROOM_ENABLE_NOISE42; with nothing
        // stored it defaults to true on a real device and false on an emulator.
        return Config.getInstance(BaseApp.getContext()).getBoolean("ROOM_ENABLE_NOISE" + uid, !EmulatorCheckUtil.getSingleInstance().isEmulator(BaseApp.gContext));
    }

    /**
     * 开启或关闭 AGC
     *
     * @param isOpen
     */
    private void enableAGC(boolean isOpen) {
        if (mRtcEngine == null) {
            L.warn("LiveService", "mRtcEngine == null");
            return;
        }
        final String agcKey = "che.audio.enable.agc";
        L.info("LiveService", "----enableNoiseReduce-----enableAGC %b", isOpen);
        // Same one-key JSON form as enableAec; doJoinChannel and setParams pass AgoraConfig's AGC
        // flag.
        mRtcEngine.setParameters(String.format("{\"%s\":%s}", agcKey, isOpen ? "true" : "false"));
    }

    /**
     * 开启 PCM dump
     *
     * @param isOpen
     */
    private void enablePCMDump(boolean isOpen) {
        if (mRtcEngine == null) {
            L.warn("LiveService", "mRtcEngine == null");
            return;
        }
        final String dump_key = "che.audio.start_debug_recording";
        // Only the true case sends a parameter; passing false sends nothing, so it does not stop a
        // recording already started.
        if (isOpen) {
            mRtcEngine.setParameters("{\"" + dump_key + "\":\"NoName\"}");
        }
    }

    /**
     * 在加入通道成功之后，回调这个事件
     */
    public void onJoinChannelSuccess(String channelId, boolean isJoinChannel) {
        // The session is marked connected and the event is posted before the channel check, so
        // every success reaches event listeners, while the join callback fires only for the
        // expected channel.
        L.info("LiveService", "onJoinChannelSuccess  channelId %s,rejoin:%b ", channelId, isJoinChannel);
        mLiveSession.setIsConnected(true);
        CoreUtils.send(new LiveEvent.OnJoinChannelSuccess());
        if (mLiveSession.getJoinCallback() != null) {
            // On a channel mismatch the callback stays set, so a later success for the right
            // channel can still deliver it.
            if (!mLiveSession.getChannelId().equals(channelId)) {
                L.warn("LiveService", "channelId not equip %s-%s", mLiveSession.getChannelId(), channelId);
                return;
            }
            mLiveSession.getJoinCallback().onJoinSuccess();
            // Clearing it after the call makes each join callback fire at most once.
            mLiveSession.setJoinCallback(null);
        }
    }

    /**
     * 加入通道失败时回调
     */
    public void onJoinChannelFail(int errCode) {
        // joinChannel passes -1 when no engine exists; the callback is cleared after use, as on
        // success, so it fires at most once.
        L.info("LiveService", "onJoinChannelFail ：code = " + errCode);
        CoreUtils.send(new LiveEvent.OnJoinChannelFail());

        if (mLiveSession.getJoinCallback() != null) {
            mLiveSession.getJoinCallback().onJoinFail(errCode);
            mLiveSession.setJoinCallback(null);
        }
    }

    private void resetMuteState() {
        if (mRtcEngine == null) {
            return;
        }
        // Pushes local, all-remote and per-uid mute flags from the session, so the engine matches
        // the session after a join, a role change or the deferred broadcaster switch; per-uid
        // entries are applied after the all-remote flag.
        L.info("LiveService", "resetMuteState mute localAudio:%b,remoteAudio:%b", mLiveSession.isMuteLocalAudio(), mLiveSession.isMuteAllRemoteAudio());
        mRtcEngine.muteLocalAudioStream(mLiveSession.isMuteLocalAudio());
        mRtcEngine.muteAllRemoteAudioStreams(mLiveSession.isMuteAllRemoteAudio());
        Map<Long, Boolean> muteMap = mLiveSession.getMuteAudioUids();
        for (Map.Entry<Long, Boolean> entry : muteMap.entrySet()) {
            long uid = entry.getKey();
            boolean mute = entry.getValue();
            // The engine takes int uids, so a uid must fit in an int or the cast keeps only its
            // low 32 bits.
            mRtcEngine.muteRemoteAudioStream((int) uid, mute);
        }
    }

    /**
     * 鉴权过期时重新请求鉴权，得到新的 token 后调用 renewToken 更新
     */
    public void onRequestChannelToken() {
        // Only the new permissionKey is submitted as the engine token; on failure there is no
        // retry and no new token is submitted.
        L.info("LiveService", "onRequestChannelToken");
        mAuthHelper.requestAuth(mLiveSession.getChannelId(), mLiveSession.getUid(), new AuthHelper.IAuthCallback() {
            @Override
            public void onSuccess(String dynamicKey, String permissionKey, String pushUrl) {
                L.info("LiveService", "renewChannelKey");
                RtcManager.this.renewToken(permissionKey);
            }

            @Override
            public void onFail() {
                L.error("LiveService", "requestAuth fail");
            }
        });
    }

    @Override
    public void onConnectLost() {
        super.onConnectLost();
    }

    /**
     * 离开频道，先切回观众并重置通道状态
     */
    @Override
    public void leaveChannel() {
        L.info("LiveService", "leaveChannel");
        // With no engine even the parent's leaveChannel is skipped.
        if (mRtcEngine == null) {
            return;
        }
        super.leaveChannel();
        //退房的时候
        if (mHandler != null) {
            // Cancels a pending broadcaster switch, then drops to audience; without forceSet this
            // step is skipped when the session is already audience.
            mHandler.removeCallbacks(mRealSetBroadcaster);
            setClientRole(false, null, false);
        }
        // In-ear monitoring is turned off before leaving, and doJoinChannel does not set it, so
        // the next join starts with it off.
        resetChannelState();
        mRtcEngine.leaveChannel();
    }

    /**
     * 切换角色
     */
    @Override
    public void switchRole(boolean isBroadcaster) {
        if (mRtcEngine == null) {
            return;
        }
        // No force, so asking for the role the session already has does nothing.
        setClientRole(isBroadcaster, null, false);
    }

    /**
     * 取消麦克风静音， 麦克风设置为可用
     */
    @Override
    public void enableMic() {
        if (mRtcEngine == null) {
            L.info("LiveService", "enableMic mRtcEngine is null.");
            return;
        }
        // Restores the recording volume captured from AgoraConfig in configEngine, undoing the
        // zero volume that disableMic or enableAudioSendIfNeed may have set during accompaniment.
        super.enableMic();
        muteLocalAudioStream(false);
        mRtcEngine.adjustRecordingSignalVolume(mCurrentRecordingVolume);
    }

    /**
     * 静音，禁用麦克风
     */
    @Override
    public void disableMic() {
        if (mRtcEngine == null) {
            L.info("LiveService", "disableMic mRtcEngine is null.");
            return;
        }
        super.disableMic();

        // During accompaniment the stream keeps being sent with recording volume 0, so the mixed
        // accompaniment still goes out without the voice; otherwise the local stream is muted
        // outright.
        if (mLiveSession.isAccompanyPlaying()) {
            mRtcEngine.adjustRecordingSignalVolume(0);
        } else {
            muteLocalAudioStream(true);
        }
    }

    /**
     * 调节本地以及远端的混音音量
     *
     * @param volume 音量值
     */
    @Override
    public void adjustAudioMixingVolume(int volume) {
        if (mRtcEngine == null) {
            return;
        }
        super.adjustAudioMixingVolume(volume);
        // Decides whether local audio must be sent before setting the mix volume: playing
        // accompaniment may need the stream opened, otherwise a disabled mic means it is muted.
        if (mLiveSession.isAccompanyPlaying()) {
            enableAudioSendIfNeed();
        } else {
            disableAudioSendIfNeed();
        }
        mRtcEngine.adjustAudioMixingVolume(volume);
    }

    /**
     * 调节音频播放音量。
     *
     * @param volume 音量值
     */
    @Override
    public void adjustPlaybackSignalVolume(int volume) {
        if (mRtcEngine == null) {
            return;
        }
        super.adjustPlaybackSignalVolume(volume);
        mRtcEngine.adjustPlaybackSignalVolume(volume);
    }

    /**
     * 当未使能麦克风时，若正在播放伴奏，打开音频发送但录音音量为0
     */
    private void enableAudioSendIfNeed() {
        // Does not check mRtcEngine itself; both callers have already returned when it is null.
        if (!mLiveSession.isEnableMic() && mLiveSession.isAccompanyPlaying()) {
            L.info("LiveService", "Open AudioSend");
            muteLocalAudioStream(false);
            mRtcEngine.adjustRecordingSignalVolume(0);
        }
    }

    /**
     * 当前未使能麦克风，则停止发送本地音频
     */
    private void disableAudioSendIfNeed() {
        // Unlike enableAudioSendIfNeed this ignores accompaniment state, so pausing accompaniment
        // with the mic disabled stops sending.
        if (!mLiveSession.isEnableMic()) {
            L.info("LiveService", "Close AudioSend");
            muteLocalAudioStream(true);
        }
    }

    /**
     * 开始播放伴奏，非主播时只在本地播放
     */
    @Override
    public void startAccompany(String filePath, boolean loopback, boolean replace, int cycle) {
        if (mRtcEngine == null) {
            L.warn("LiveService", "startClientAccompany, you is not a broadcaster");
            return;
        }
        // The caller's loopback argument is always replaced: a broadcaster gets false so the mix
        // goes out with its stream, anyone else gets true.
        loopback = !isBroadcaster();
        super.startAccompany(filePath, loopback, replace, cycle);
        mRtcEngine.startAudioMixing(filePath, loopback, replace,cycle);
    }

    /**
     * 停止播放伴奏
     */
    @Override
    public void stopAccompany(int soundId) {
        if (mRtcEngine == null) {
            return;
        }
        super.stopAccompany(soundId);
        // soundId is passed only to the parent; the engine stops whatever mixing is active.
        mRtcEngine.stopAudioMixing();
    }

    /**
     * 按类型设置音频属性和场景
     *
     * @param agoraAudioType
     */
    @Override
    public void changeAudioProfile(int agoraAudioType) {
        super.changeAudioProfile(agoraAudioType);
        if (mRtcEngine == null) {
            return;
        }
        // Type 2 maps to profile 1 with scenario 3, type 3 to profile 3 with scenario 4, and any
        // other type, including 1, to profile 4 with scenario 3; the parent records the type even
        // when there is no engine.
        if (agoraAudioType == 2) {
            mRtcEngine.setAudioProfile(1, 3);
        } else if (agoraAudioType == 3) {
            mRtcEngine.setAudioProfile(3, 4);
        } else {
            mRtcEngine.setAudioProfile(4, 3);
        }
        L.info("LiveService", "profile = 1 scenario = 5");
    }

    /**
     * true 耳返生效
     *
     * @param isEffect
     */
    @Override
    public void enableInEarMonitoring(boolean isEffect) {
        if (mRtcEngine == null) {
            return;
        }
        super.enableInEarMonitoring(isEffect);
        mRtcEngine.enableInEarMonitoring(isEffect);
    }

    //-------------------------------------音乐调音台------------------------------

    /**
     * 暂停播放伴奏
     *
     */
    @Override
    public int pauseAccompany() {
        // Without an engine this returns 0 and the parent is not told of the pause.
        if (mRtcEngine == null) {
            return 0;
        }
        super.pauseAccompany();
        // With the mic disabled, pausing also stops sending local audio.
        disableAudioSendIfNeed();
        return mRtcEngine.pauseAudioMixing();
    }

    /**
     * 重新播放伴奏，必要时打开音频发送
     *
     * @return
     */
    @Override
    public int resumeAccompany() {
        if (mRtcEngine == null) {
            return 0;
        }
        super.resumeAccompany();
        // With the mic disabled this reopens sending at zero recording volume, so only the
        // accompaniment goes out.
        enableAudioSendIfNeed();
        return mRtcEngine.resumeAudioMixing();
    }

    /**
     * 获取总的音乐伴奏时长
     *
     */
    @Override
    public long getAccompanyFileTotalTimeByMs() {
        // 0 with no engine; otherwise the engine's int duration widened to long.
        if (mRtcEngine == null) {
            return 0;
        }
        return mRtcEngine.getAudioMixingDuration();
    }

    /**
     * 获取伴奏已播放的时长
     *
     * @return 当前的播放位置(毫秒),0 为歌曲起始
     */
    @Override
    public long getAccompanyFileCurrentPlayedTimeByMs() {
        if (mRtcEngine == null) {
            L.warn("LiveService", "startClientAccompany, you is not a broadcaster");
            return 0;
        }
        // 0 with no engine, which reads the same as the start of the song.
        return mRtcEngine.getAudioMixingCurrentPosition();
    }

    /**
     * 设置伴奏文件当前播放时间
     *
     * @param timeMs
     * @return
     */
    @Override
    public int setAccompanyFileCurrentPlayedTimeByMs(int timeMs) {
        if (mRtcEngine == null) {
            L.warn("LiveService", "startClientAccompany, you is not a broadcaster");
            return 0;
        }
        // Returns 0 without an engine; otherwise the engine's result code.
        return mRtcEngine.setAudioMixingPosition(timeMs);
    }

    /**
     * 停止 / 开始 推送本地音频流
     *
     */
    @Override
    public void muteLocalAudioStream(boolean mute) {
        if (mRtcEngine == null) {
            return;
        }
        // The parent is called only when an engine exists, because of the early return above.
        super.muteLocalAudioStream(mute);
        mRtcEngine.muteLocalAudioStream(mute);
    }

    /**
     * 停止 / 接收 指定远端用户的音频流
     *
     */
    @Override
    public void muteRemoteAudioStream(long uid, boolean mute) {
        if (mRtcEngine == null) {
            return;
        }
        super.muteRemoteAudioStream(uid, mute);
        mRtcEngine.muteRemoteAudioStream((int) uid, mute);
    }

    /**
     * 停止 / 开始 接收所有的远端音频流
     *
     */
    @Override
    public void muteAllRemoteAudioStreams(boolean mute) {
        if (mRtcEngine == null) {
            return;
        }
        super.muteAllRemoteAudioStreams(mute);
        mRtcEngine.muteAllRemoteAudioStreams(mute);
    }

    /**
     * 网络质量检测
     */
    @Override
    public void enableLastmileTest() {
        if (mRtcEngine == null) {
            return;
        }
        mRtcEngine.enableLastmileTest();
    }

    // disable last mile test
    @Override
    public void disableLastmileTest() {
        if (mRtcEngine == null) {
            return;
        }
        mRtcEngine.disableLastmileTest();
    }

    /**
     * 返回所有的音效信息。
     */
    @Override
    public List<SoundEffect> getSoundEffectList() {
        // Works without an engine; the list is read from the asset file by the parent's
        // readAssetsFileToList.
        return readAssetsFileToList("caramel_sound_effect.json");
    }

    @Override
    public void setSoundType(SoundEffect soundEffect) {
        if (mRtcEngine == null) {
            return;
        }
        // Equalizer indices 0 to 9 take the band getters in order from getBand31 to getBand16k,
        // and reverb indices 0 to 4 take dry level, wet level, room size, wet delay and strength;
        // soundEffect, its band and its reverb must all be non-null.
        mRtcEngine.setLocalVoicePitch(soundEffect.getPitch());
        mRtcEngine.setLocalVoiceEqualization(0, soundEffect.getBand().getBand31());
        mRtcEngine.setLocalVoiceEqualization(1, soundEffect.getBand().getBand62());
        mRtcEngine.setLocalVoiceEqualization(2, soundEffect.getBand().getBand125());
        mRtcEngine.setLocalVoiceEqualization(3, soundEffect.getBand().getBand250());
        mRtcEngine.setLocalVoiceEqualization(4, soundEffect.getBand().getBand500());
        mRtcEngine.setLocalVoiceEqualization(5, soundEffect.getBand().getBand1k());
        mRtcEngine.setLocalVoiceEqualization(6, soundEffect.getBand().getBand2k());
        mRtcEngine.setLocalVoiceEqualization(7, soundEffect.getBand().getBand4k());
        mRtcEngine.setLocalVoiceEqualization(8, soundEffect.getBand().getBand8k());
        mRtcEngine.setLocalVoiceEqualization(9, soundEffect.getBand().getBand16k());
        mRtcEngine.setLocalVoiceReverb(0, soundEffect.getReverb().getDryLevel());
        mRtcEngine.setLocalVoiceReverb(1, soundEffect.getReverb().getWetLevel());
        mRtcEngine.setLocalVoiceReverb(2, soundEffect.getReverb().getRoomSize());
        mRtcEngine.setLocalVoiceReverb(3, soundEffect.getReverb().getWetDelay());
        mRtcEngine.setLocalVoiceReverb(4, soundEffect.getReverb().getStrength());
    }

    @Override
    public void setEnableSpeakerphone(boolean useSpeaker) {
        if (mRtcEngine == null) {
            return;
        }
        mRtcEngine.setEnableSpeakerphone(useSpeaker);
    }

    /**
     * Not an override; same effect as setEnableSpeakerphone(true).
     */
    public void enableSpeakerphone() {
        if (mRtcEngine == null) {
            return;
        }
        mRtcEngine.setEnableSpeakerphone(true);
    }

    /**
     * 客户端的角色发生改变时被回调
     *
     * @param oldRole 用户之前的角色
     * @param newRole 用户当前的角色
     */
    public void onClientRoleChanged(int oldRole, int newRole) {
        if (mRtcEngine == null) {
            L.warn("LiveService", "mRtcEngine == null");
            return;
        }

        // Both role arguments are ignored; the session's mute flags are pushed again so the new
        // role starts with them.
        resetMuteState();
    }


    /**
     * 设置用户角色，主播为1，观众为2；角色相同且非强制时不设置
     */
    private void setClientRole(boolean isBroadcaster, String token, boolean forceSet) {
        if (mRtcEngine == null) {
            return;
        }
        // Example: session already broadcaster, isBroadcaster true, forceSet false returns here;
        // doJoinChannel passes forceSet true to get past this check.
        if (isBroadcaster == mLiveSession.isBroadcaster() && !forceSet) {
            L.warn("LiveService", "setClientRole %b:same role", isBroadcaster);
            return;
        }
        // The session is updated before the engine, so getRole gives 1 for a broadcaster and 2
        // otherwise, and local audio capture is enabled only for a broadcaster.
        mLiveSession.setIsBroadcaster(isBroadcaster);
        mLiveSession.setRole(isBroadcaster ? 1 : 2);
        L.info("LiveService", "setClientRole isBroadcaster:%b", isBroadcaster);
        mRtcEngine.setClientRole(mLiveSession.getRole());
        mRtcEngine.enableLocalAudio(isBroadcaster);
    }

    /**
     * 创建并配置 RtcEngine 对象，已创建时不重复创建
     */
    public synchronized void configEngine(String appId, boolean isBroadcaster, int profile) throws Exception {
        // synchronized plus this check make creation happen once; a second call returns at once
        // even with different arguments.
        if (mRtcEngine != null) {
            return;
        }
        // A null or empty app id throws before any engine is created, leaving mRtcEngine null.
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
        }
        // The event handler is given this manager so engine events can reach it.
        mRtcEngine = RtcEngine.create(BaseApp.getContext(), appId, new RtcEventHandler(this));

        // 设置频道的属性
        mRtcEngine.setChannelProfile(1);

        // 设置启动日志文件
        mRtcEngine.setLogFile(String.format("%s/%s/%s",
                FileStorage.getInstance().getRootDir(FileStorage.Location.SDCard).getParentFile(),
                L.sLogPath, "/agora-rtc.log"));

        // 混音音量
        mRtcEngine.adjustAudioMixingVolume(100);
        // Captured once here; enableMic restores this value.
        mCurrentRecordingVolume = AgoraConfig.instance().getRecordingSignalVolume();
        mAudioRouteUtils = new AudioRouteUtils(mRtcEngine);

        L.info("LiveService", "version:%s configEngine %b %d", RtcConstant.MEDIA_SDK_VERSION, isBroadcaster, profile);
    }

    private synchronized void destroyRtcEngine() {
        L.info("LiveService", "destroyRtcEngine");
        if (mRtcEngine != null) {
            RtcEngine.destroy();
            mRtcEngine = null;
            mAudioRouteUtils.destroy();
        }
    }

    /**
     * 音频编码码率设为 128kbps
     */
    private void enableHighStereoAudio() {
        if (mRtcEngine == null) {
            L.warn("LiveService", "mRtcEngine == null");
            return;
        }
        String set = String.format("{\"che.audio.codec.bitrate\":128000}");
        mRtcEngine.setParameters(set);
    }

    /**
     * 重置通道的状态
     */
    private void resetChannelState() {
        if (mRtcEngine == null) {
            L.warn("LiveService", "mRtcEngine == null");
            return;
        }
        mRtcEngine.enableInEarMonitoring(false);
    }

    /**
     * 以视频视图和用户 uid 创建 VideoCanvas
     */
    private VideoCanvas createVideoCanvas(SurfaceView view, long uid) {
        return new VideoCanvas(view, 1, (int) uid);
    }

    /**
     * 设置降噪开关，模拟器上总是关闭
     * @param enable
     * @param uid
     */
    @Override
    public void enableNoiseReduce(boolean enable, long uid) {
        //1.设置模拟器检测
        if (EmulatorCheckUtil.getSingleInstance().isEmulator(BaseApp.getContext())) {
            // On an emulator false is stored whatever enable says. setParams applies the value
            // stored for mUid, so a uid other than the current one only changes stored config.
            Config.getInstance(BaseApp.getContext()).setBoolean("ROOM_ENABLE_NOISE" + uid, false);
        } else {
            Config.getInstance(BaseApp.getContext()).setBoolean("ROOM_ENABLE_NOISE" + uid, enable);
        }
        //2.重新设置一次参数
        setParams();
    }

    @Override
    public void enableMicEnforce(boolean enable) {
        //1.设置模拟器检测
        if (EmulatorCheckUtil.getSingleInstance().isEmulator(BaseApp.getContext())) {
            // The AGC flag lives in AgoraConfig, so it also holds for later joins; on an emulator
            // it is forced off.
            AgoraConfig.instance().enableAgc(false);
        } else {
            AgoraConfig.instance().enableAgc(enable);
        }
        //2.重新设置一次参数
        setParams();
    }

    @Override
    public void enableEchoRemove(boolean enable) {
        //1.设置模拟器检测
        if (EmulatorCheckUtil.getSingleInstance().isEmulator(BaseApp.getContext())) {
            // As with AGC, the AEC flag is kept in AgoraConfig and forced off on an emulator.
            AgoraConfig.instance().enableAec(false);
        } else {
            AgoraConfig.instance().enableAec(enable);
        }
        //2.重新设置一次参数
        setParams();
    }

    /**
     * 设置参数相关的设置
     */
    private void setParams() {
        // Reapplies noise, AEC and AGC from stored settings; with no engine each step only logs,
        // and the settings then take effect at the next doJoinChannel.
        switchNoise(mUid);
        enableAec(AgoraConfig.instance().isEnableAec());
        enableAGC(AgoraConfig.instance().isEnableAgc());
    }

    private void configPusherIfNeed(String pushUrl) {
    }
}
