/*
 * Runs a live voice session on the TMG voice SDK, on top of the shared LiveManager base. Most
 * engine calls are posted to a handler on the main looper, and most posted tasks check the engine
 * fields again because destroyTMGEngine can null them before a task runs. init builds the engine
 * lazily on the main thread. joinChannel posts one shared join task, which waits until the
 * previous room exit is confirmed. TMGEventHandler is given this manager and registered as the SDK
 * delegate. The public on-methods then record join, leave and connection results in the session.
 * The mIsLeaveChannelSuccess flag, shared across threads, keeps a new EnterRoom from starting
 * while an earlier ExitRoom is still unconfirmed.
 */
package com.qualara.lib.liveimpl.tencent.engine;

import android.os.Looper;
import android.text.TextUtils;

import com.qualara.lib.liveapi.LiveEvent;
import com.qualara.lib.liveapi.agora.sound.SoundEffect;
import com.qualara.lib.liveapi.constant.TMGConstant;
import com.qualara.lib.liveimpl.LiveManager;
import com.qualara.lib.liveimpl.LiveSession;
import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.CoreValue;
import com.dalvenix.core.file.FileStorage;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.WorkerHandler;
import com.tencent.TMG.ITMGAudioCtrl;
import com.tencent.TMG.ITMGContext;
import com.tencent.av.sig.AuthBuffer;

import java.util.List;

public class TMGManager extends LiveManager {

    /**
     * Head start, in milliseconds, given to the ExitRoom that leaveChannel posts before the join
     * task first runs.
     */
    private static final int DELAY_JOIN_WHEN_NOT_EXIT = 200;
    /**
     * The SDK context and its audio controller are null until configEngine runs and again after
     * destroyTMGEngine; most methods treat null as "no engine".
     */
    private ITMGContext mITMGContext;
    private TMGEventHandler mTMGEventHandler;
    private ITMGAudioCtrl mITMGAudioCtrl;
    private WorkerHandler mMainHandler;
    /**
     * Set once Init has been called, whatever code it returned; cleared only in destroyTMGEngine.
     */
    private boolean mIsInitTMGEngine;
    /**
     * Volatile because posted tasks write it while joinChannel may read it on another thread. It
     * starts true so the first join runs at once, and stays false from join success until the
     * leave callback.
     */
    private volatile boolean mIsLeaveChannelSuccess;
    private TMGConstant mConstant;
    private String mAppId;

    /**
     * 外部接口
     */
    public TMGManager(LiveSession liveSession) {
        super(liveSession, 1);
        // configEngine must run on the main thread, so engine work is funnelled through this
        // main-looper handler.
        mMainHandler = new WorkerHandler(Looper.getMainLooper());
        mIsLeaveChannelSuccess = true;
    }


    @Override
    public void init(final long uid) {
        // The constant holder is kept across re-inits, but the app id is read again each time
        // before the engine is configured.
        super.init(uid);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConstant == null) {
                    mConstant = new TMGConstant();
                }
                mAppId = mConstant.getDefaultAppId();
                // 只在主线程调用此接口。
                configEngine();
            }
        });
    }

    /**
     * Does nothing once a context exists, so repeated init calls don't rebuild the engine. An
     * empty app id throws instead of initialising.
     */
    private void configEngine() {
        L.info("LiveService", "configEngine  configEngine is need init :%b",
                mITMGContext == null);
        if (mITMGContext == null) {
            if (TextUtils.isEmpty(mAppId) ) {
                throw new RuntimeException("NEED TO use your App ID, get your own ID at https://cloud.tencent.com/product/gme");
            }
            L.info("LiveService", "configEngine TMG SDK configEngine, uid = " + mUid);
            // 初始化实例
            mITMGContext = ITMGContext.GetInstance(CoreValue.gContext);
            mITMGAudioCtrl = mITMGContext.GetAudioCtrl();

            // Log directory is the parent of the SD-card storage root, followed by the logger's
            // own sub-path.
            mITMGContext.SetLogPath(String.format("%s/%s/%s", FileStorage.getInstance().getRootDir(FileStorage.Location.SDCard).getParentFile(), L.sLogPath, "/"));
            // 设置扬声器音量
            mITMGAudioCtrl.SetSpeakerVolume(TMGConstant.ROOM_SPEAKER_DEFAULT_VOLUME);

            mITMGContext.SetAppVersion(mConstant.getAppVersion());
            // 设置TMGCallback
            mTMGEventHandler = new TMGEventHandler(this);
            // Delegate and room parameters are set before Init so they are in place when the
            // engine starts.
            mITMGContext.SetTMGDelegate(mTMGEventHandler);

            mITMGContext.SetRecvMixStreamCount(TMGConstant.ROOM_RECV_MIX_STREAM_COUNT);
            mITMGContext.SetAdvanceParams("SetSpeakerStreamType", TMGConstant.ROOM_SPEAKER_STREAM_TYPE);
            // 初始化TMGContext
            int code = mITMGContext.Init(mAppId, String.valueOf(mUid));
            // Paired with destroyEnginePollHelper in destroyTMGEngine.
            EnginePollHelper.createEnginePollHelper();
            mIsInitTMGEngine = true;
            L.debug("LiveService", "configEngine appId = " + mAppId + " mUserId: " + mUid + ",code:" + code);
        }
    }

    /**
     * A single shared instance, so removeCallbacks in leaveChannel and deinit can cancel a pending
     * or self-reposted join. A missing engine or constants is reported as error -1 through
     * onJoinChannelFail.
     */
    private Runnable mJoinRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsInitTMGEngine || mITMGContext == null || mConstant == null) {
                L.error("LiveService", "joinChannel mITMGContext or mConstant is null.");
                onJoinChannelFail(-1);
                return;
            }
            // Polls every 200 ms until onLeaveChannelSuccess sets the flag. If that callback never
            // comes, it keeps polling until leaveChannel or deinit removes it.
            if (!mIsLeaveChannelSuccess) {
                L.warn("LiveService", "!mIsLeaveChannel,can't join now ,delay....");
                mMainHandler.optPostDelay(mJoinRunnable, 200);
                return;
            }
            String appKey = mConstant.getDefaultAppKey();
            if (TextUtils.isEmpty(mAppId)|| TextUtils.isEmpty(appKey)) {
                throw new RuntimeException("NEED TO use your App ID or key, get your own ID at https://cloud.tencent.com/product/gme");
            }

            L.info("LiveService", "joinChannel roomType = " + mLiveSession.getAudioProfile() + ", roomId = " + mLiveSession.getChannelId() + ", uid = " + mUid);
            L.debug("LiveService", "joinChannel appId = " + mAppId);

            // Integer.valueOf throws NumberFormatException if the app id is not numeric. The
            // buffer binds app id, room id, user id string and key together.
            byte[] authBuffer =
                    AuthBuffer.getInstance().genAuthBuffer(Integer.valueOf(mAppId), mLiveSession.getChannelId(), String.valueOf(mUid), appKey);
            // The outcome comes back asynchronously, through onJoinChannelSuccess or
            // onJoinChannelFail.
            mITMGContext.EnterRoom(mLiveSession.getChannelId(), mLiveSession.getAudioProfile(), authBuffer);
        }
    };

    @Override
    public void joinChannel() {
        super.joinChannel();
        // Example: after a successful join with no leave callback yet, the flag is false.
        // leaveChannel then cancels any pending join and posts ExitRoom, and the join runs 200 ms
        // later, re-posting itself until the leave is confirmed. Otherwise the join is posted with
        // no delay.
        long delay = 0;
        if (!mIsLeaveChannelSuccess) {
            delay = DELAY_JOIN_WHEN_NOT_EXIT;
            leaveChannel();
        }
        mMainHandler.optPostDelay(mJoinRunnable, delay);
    }

    @Override
    public void leaveChannel() {
        L.info("LiveService", "leaveChannel");
        // Returns before calling super when no engine exists, so the base class is not told about
        // the leave.
        if (mITMGContext == null) {
            return;
        }
        super.leaveChannel();
        // Cancelling the pending join stops a queued EnterRoom from running after this leave.
        mMainHandler.removeCallbacks(mJoinRunnable);
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                if (mITMGContext == null) {
                    return;
                }
                // 停止声音大小监测
                mITMGAudioCtrl.StopTrackingVolume();
                // The leave flag is not reset here; it waits for onLeaveChannelSuccess.
                mITMGContext.ExitRoom();
            }
        });
    }

    public void onJoinChannelSuccess() {
        L.info("LiveService", "onJoinChannelSuccess  channelId %s", mLiveSession.getChannelId());
        // Cleared first, so a later joinChannel knows it must leave before entering again.
        mIsLeaveChannelSuccess = false;
        mLiveSession.setIsConnected(true);
        CoreUtils.send(new LiveEvent.OnJoinChannelSuccess());
        // The join callback is one-shot: it is fired, then removed.
        if(mLiveSession.getJoinCallback()!=null) {
            mLiveSession.getJoinCallback().onJoinSuccess();
            mLiveSession.setJoinCallback(null);
        }
        // Role, speaker and mic are re-applied from the session state, so choices made before the
        // join take effect now.
        switchRole(mLiveSession.isBroadcaster());
        //加入频道默认设置扬声器播放
        initSpeaker();
        if (mLiveSession.isEnableMic()) {
            enableMic();
        } else {
            disableMic();
        }
        // 开启声音大小监测
        mITMGAudioCtrl.TrackingVolume(0.5F);
    }

    public void onJoinChannelFail(int errorCode) {
        L.info("LiveService", "onJoinChannelFail  errorCode is %d", errorCode);
        // Only the one-shot callback is notified; the connected state and the leave flag stay as
        // they were.
        if (mLiveSession.getJoinCallback() != null) {
            mLiveSession.getJoinCallback().onJoinFail(errorCode);
            mLiveSession.setJoinCallback(null);
        }
    }

    @Override
    public void onLeaveChannelSuccess() {
        super.onLeaveChannelSuccess();
        // Unblocks a join task that is polling for the previous exit.
        mIsLeaveChannelSuccess = true;
    }

    /**
     * This override and the next four do nothing on this engine and don't call super.
     */
    @Override
    public void enableNoiseReduce(boolean enable, long reduceLevel) {
    }

    @Override
    public void disableLastmileTest() {

    }

    @Override
    public void enableLastmileTest() {

    }

    @Override
    public void enableEchoRemove(boolean enable) {

    }

    @Override
    public void enableMicEnforce(boolean enableMicEnforce) {

    }

    @Override
    public void changeAudioProfile(int audioProfile) {
        // The room type change is applied later on the main thread; its result only reaches
        // onChangeRoomType, which logs it.
        super.changeAudioProfile(audioProfile);
        final int type = audioProfile;
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                if (mITMGContext == null) {
                    return;
                }
                mITMGContext.GetRoom().ChangeRoomType(type);
            }
        });
    }

    /**
     * 当连接丢失，回调
     */
    @Override
    public void onConnectLost() {
        L.info("LiveService", "onConnectLost ");
        // Only marks the session disconnected; the leave flag is kept and no rejoin is started.
        mLiveSession.setIsConnected(false);
    }

    /**
     * 通知房间类型变更的结果
     */
    public void onChangeRoomType(int roomType) {
        L.info("LiveService", "onChangeRoomType  roomType is %d", roomType);
    }

    @Override
    public void enableMic() {
        // super runs before the null check, so the base class sees the call even with no engine.
        // This toggles sending only; switchRole controls the capture device.
        super.enableMic();
        if (mITMGAudioCtrl == null) {
            return;
        }
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                if (mITMGAudioCtrl == null) {
                    return;
                }
                // 恢复麦克风采集
                mITMGAudioCtrl.EnableAudioSend(true);
            }
        });
    }

    @Override
    public void disableMic() {
        super.disableMic();
        if (mITMGAudioCtrl == null) {
            return;
        }
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                if (mITMGAudioCtrl == null) {
                    return;
                }
                // 暂停麦克风采集
                mITMGAudioCtrl.EnableAudioSend(false);
            }
        });
    }

    @Override
    public void adjustAudioMixingVolume(int volume) {
        // Maps the mixing volume onto the SDK accompaniment volume.
        super.adjustAudioMixingVolume(volume);
        final int currentVolume = volume;
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                if (mITMGContext == null) {
                    return;
                }
                mITMGContext.GetAudioEffectCtrl().SetAccompanyVolume(currentVolume);
            }
        });
    }

    @Override
    public void switchRole(boolean toBroadcaster) {
        // Broadcasters get the capture device opened, audience members get it closed.
        super.switchRole(toBroadcaster);
        if (mITMGAudioCtrl == null) {
            return;
        }
        final boolean enable = toBroadcaster;
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                if (mITMGAudioCtrl == null) {
                    return;
                }
                // 主播开启采集设备，观众关闭
                mITMGAudioCtrl.EnableAudioCaptureDevice(enable);
            }
        });
    }

    @Override
    public boolean isInitTMGEngine() {
        return mIsInitTMGEngine;
    }

    @Override
    public void startAccompany(final String file, final boolean replace, boolean publish, final int cycle) {
        // publish reaches only super; the SDK call takes file, replace and cycle.
        super.startAccompany(file, replace, publish, cycle);
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                if (mITMGContext == null) {
                    return;
                }
                mITMGContext.GetAudioEffectCtrl().StartAccompany(file, replace, cycle);
            }
        });
    }

    @Override
    public void stopAccompany(final int nTimeoutMS) {
        super.stopAccompany(nTimeoutMS);
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                if (mITMGContext == null) {
                    return;
                }
                mITMGContext.GetAudioEffectCtrl().StopAccompany(nTimeoutMS);
            }
        });
    }

    @Override
    public void adjustPlaybackSignalVolume(final int volume) {
        // Applied synchronously on the caller's thread, without calling super.
        L.info("LiveService", "adjustPlaybackSignalVolume volume: %d", volume);
        if (mITMGAudioCtrl == null) {
            return;
        }
        mITMGAudioCtrl.SetSpeakerVolume(volume);
    }

    @Override
    public int pauseAccompany() {
        super.pauseAccompany();
        if (mITMGContext == null) {
            return 0;
        }
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                if (mITMGContext != null) {
                    mITMGContext.GetAudioEffectCtrl().PauseAccompany();
                }
            }
        });
        return 0;
    }

    @Override
    public int resumeAccompany() {
        super.resumeAccompany();
        if (mITMGContext == null) {
            return 0;
        }
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                if (mITMGContext != null) {
                    mITMGContext.GetAudioEffectCtrl().ResumeAccompany();
                }
            }
        });
        return 0;
    }

    @Override
    public long getAccompanyFileTotalTimeByMs() {
        if (mITMGContext == null) {
            return 0;
        }
        return mITMGContext.GetAudioEffectCtrl().GetAccompanyFileTotalTimeByMs();
    }

    @Override
    public long getAccompanyFileCurrentPlayedTimeByMs() {
        if (mITMGContext == null) {
            return 0;
        }
        return mITMGContext.GetAudioEffectCtrl().GetAccompanyFileCurrentPlayedTimeByMs();
    }

    @Override
    public boolean isAccompanyPlayEnd() {
        if (mITMGContext == null) {
            return false;
        }
        return mITMGContext.GetAudioEffectCtrl().IsAccompanyPlayEnd();
    }

    @Override
    public int setAccompanyFileCurrentPlayedTimeByMs(int positionMs) {
        if (mITMGContext == null) {
            return 0;
        }
        return mITMGContext.GetAudioEffectCtrl().SetAccompanyFileCurrentPlayedTimeByMs(positionMs);
    }

    @Override
    public void enableInEarMonitoring(boolean enabled) {
        super.enableInEarMonitoring(enabled);
        if (mITMGContext == null) {
            return;
        }
        final boolean enable = enabled;
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                if (mITMGAudioCtrl == null) {
                    return;
                }
                mITMGAudioCtrl.EnableLoopBack(enable);
            }
        });
    }


    @Override
    public void muteAllRemoteAudioStreams(boolean muted) {
        super.muteAllRemoteAudioStreams(muted);
        if (mITMGContext == null) {
            return;
        }
        final boolean mute = muted;
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                if (mITMGAudioCtrl == null) {
                    return;
                }
                mITMGAudioCtrl.SetSpeakerVolume(mute ? 0 : 100);
            }
        });
    }

    @Override
    public void setEnableSpeakerphone(boolean enabled) {
        if (mITMGContext == null) {
            return;
        }
        mITMGContext.GetAudioCtrl().EnableSpeaker(enabled);
    }

    @Override
    public List<SoundEffect> getSoundEffectList() {
        return readAssetsFileToList("yangqi_sound_effect.json");
    }

    @Override
    public void setSoundType(SoundEffect effect) {
        L.info("LiveService", "setSoundType enabled: %d", effect.getSoundType());
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                if (mITMGContext == null) {
                    return;
                }
                mITMGContext.GetAudioEffectCtrl().SetVoiceType(effect.getSoundType());
            }
        });

    }

    /**
     * 初始化扬声器播放
     */
    private void initSpeaker() {
        if (mITMGAudioCtrl == null) {
            return;
        }
        L.info("LiveService", "initSpeaker");
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                if (mITMGAudioCtrl == null) {
                    return;
                }
                // 播放设备
                mITMGAudioCtrl.EnableAudioPlayDevice(true);
                // 开启声音接收
                mITMGAudioCtrl.EnableAudioRecv(true);
            }
        });
    }

    @Override
    public void deinit() {
        super.deinit();
        L.info("LiveService", "deinit");
        // The pending join is cancelled first so it can't run against an engine being torn down.
        mMainHandler.removeCallbacks(mJoinRunnable);
        destroyTMGEngine();
    }

    @Override
    public void muteRemoteAudioStream(long uid, boolean mute) {
        if (mITMGAudioCtrl == null) {
            return;
        }
        super.muteRemoteAudioStream(uid, mute);
        L.info("LiveService", "muteRemoteAudioStream uid: %d, muted: %b", uid, mute);
        if (mute) {
            mITMGAudioCtrl.AddAudioBlackList(String.valueOf(uid));
        } else {
            mITMGAudioCtrl.RemoveAudioBlackList(String.valueOf(uid));
        }
    }

    /**
     * Posted, so it runs after engine tasks already queued, such as a pending ExitRoom. The flag
     * is reset to true so the next join doesn't wait for a leave callback that won't arrive.
     */
    private void destroyTMGEngine() {
        L.info("LiveService", "destroyTMGEngine");
        mMainHandler.optPost(new Runnable() {
            @Override
            public void run() {
                EnginePollHelper.destroyEnginePollHelper();
                mIsInitTMGEngine = false;
                if (mITMGContext != null) {
                    mITMGContext.Uninit();
                    mITMGContext = null;
                    mITMGAudioCtrl = null;
                }
                mIsLeaveChannelSuccess = true;
            }
        });
    }

    @Override
    public int resume() {
        super.resume();
        if (mITMGContext == null) {
            return 0;
        }
        return mITMGContext.Resume();
    }

    @Override
    public int pause() {
        super.pause();
        if (mITMGContext == null) {
            return 0;
        }
        return mITMGContext.Pause();
    }
}
