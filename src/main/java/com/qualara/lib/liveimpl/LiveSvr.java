/*
 * Gives the app one entry point for voice chat that can run on either the Tencent TMG or the Agora
 * engine, holding one manager for each and forwarding each call to whichever is current. onStart
 * builds both managers around one shared LiveSession and makes Tencent current. setHandler hands
 * one Handler to every manager, and most commands are posted to it, so they run on its thread in
 * the order they were posted. Queries and a few commands instead run at once on the caller's
 * thread. onStart must run before anything else, and setHandler before any method that posts.
 */
package com.qualara.lib.liveimpl;

import android.os.Handler;
import android.util.SparseArray;

import com.qualara.lib.liveapi.IChannelBuilder;
import com.qualara.lib.liveapi.ILiveManager;
import com.qualara.lib.liveapi.ILiveService;
import com.qualara.lib.liveapi.LiveConstant;
import com.qualara.lib.liveapi.agora.sound.SoundEffect;
import com.qualara.lib.liveimpl.agora.engine.RtcManager;
import com.qualara.lib.liveimpl.tencent.engine.TMGManager;
import com.dalvenix.core.log.L;
import com.dalvenix.core.service.AbsXService;
import com.dalvenix.core.service.IXService;

import java.util.List;

/**
 * TMG和 agora sdk 的service类
 * 提供所有LiveManager操作的入口
 */
public class LiveSvr extends AbsXService implements ILiveService {

    /**
     * The manager that every forwarding method calls. onStart sets it to Tencent, and it is
     * replaced by ensureCurrentLiveManger during init or join and by setLiveManger.
     */
    private ILiveManager mLiveManager;
    /**
     * Keyed by sdk type: LIVE_VST_TENCENT holds the TMGManager and LIVE_VST_AGORA the RtcManager.
     * Callers' sdkType values index this array directly, so any other value finds no manager.
     */
    private SparseArray<ILiveManager> mLiveManagers = new SparseArray<>(2);
    /**
     * Last builder stored by setChannelBuilder, which joinChannel(callback) reuses.
     * joinChannel(builder, callback) stores it only when its posted task runs.
     */
    private IChannelBuilder mChannelBuilder;
    /**
     * One instance passed to both manager constructors, so they share it. joinChannel fills it and
     * leaveChannel resets it.
     */
    private LiveSession mLiveSession;
    /**
     * Null until setHandler. Only onLogout and pauseAccompany check for null; the other posting
     * methods assume it is set.
     */
    private Handler mHandler;
    /**
     * Set by init(uid, isInitAlLive) and used here only in log lines.
     */
    private long mUserId;

    /**
     * The map must be filled here before init, deinit or setHandler loop over it. Until then its
     * size is 0, so those loops do nothing.
     */
    @Override
    public void onStart(IXService... services) {
        super.onStart(services);
        mLiveSession = new LiveSession();
        //创建tmg manager
        TMGManager tmgMgr = new TMGManager(mLiveSession);
        mLiveManagers.put(LiveConstant.LIVE_VST_TENCENT, tmgMgr);
        RtcManager rtcMgr = new RtcManager(mLiveSession);
        mLiveManagers.put(LiveConstant.LIVE_VST_AGORA, rtcMgr);
        //默认使用tencent-tmg
        mLiveManager = mLiveManagers.get(LiveConstant.LIVE_VST_TENCENT);
    }


    /**
     * Only defers to the base class; the managers are initialized through init(uid, isInitAlLive),
     * not here.
     */
    @Override
    public void onLogin() {
        super.onLogin();
    }

    /**
     * 初始化当前正在使用的 livemgr
     *
     * @param uid      用户id
     * @param sdkType 指定的sdk类型
     */
    private synchronized void onInitCurLiveManager(long uid, int sdkType) {
        // Selection comes before init so that init reaches the manager that will then be current.
        // Both this method and deinit(boolean) are synchronized on this, so a deinit cannot slip
        // in between the switch and init.
        ensureCurrentLiveManger(sdkType);
        mLiveManager.init(uid);
    }

    /**
     * An unknown sdkType falls back to LIVE_VST_TENCENT and is logged, so after onStart this path
     * never leaves mLiveManager null.
     */
    private void ensureCurrentLiveManger(int sdkType) {
        ILiveManager manager = mLiveManagers.get(sdkType);
        if (manager != null) {
            mLiveManager = manager;
        } else {
            mLiveManager = mLiveManagers.get(LiveConstant.LIVE_VST_TENCENT);
            L.info("LiveService", "this sdkType %d is not exist !!, set the tencent-tmg as default sdk!", sdkType);
        }
    }

    /**
     * Unlike ensureCurrentLiveManger, this has no fallback. An unregistered mgrType leaves
     * mLiveManager null until a later init or join selects a manager.
     */
    @Override
    public void setLiveManger(int mgrType) {
        mLiveManager = mLiveManagers.get(mgrType);
    }

    /**
     * Returns the constant 0 whichever manager is current; it reads neither mLiveManager nor the
     * session.
     */
    @Override
    public int getSdkType() {
        return 0;
    }

    /**
     * 初始化相关service
     *
     * @param uid         用户id
     * @param isInitAlLive 是否初始化
     */
    @Override
    public void init(long uid, boolean isInitAlLive) {
        mUserId = uid;
        L.info("LiveService", "onlogin call sdk-init  uid = %d, isAllInit:%b", mUserId, isInitAlLive);
        // True initializes every registered manager. False selects and initializes the
        // LIVE_VST_TENCENT one, whatever manager was current before.
        if (isInitAlLive) {
            // 全局初始化 LiveMananger
            onInitAllLiveMgr(uid);
        } else {
            // 初始化当前的 livemanger
            onInitCurLiveManager(uid, LiveConstant.LIVE_VST_TENCENT);
        }
    }

    /**
     * This overload does nothing; initialization goes only through init(uid, isInitAlLive).
     */
    @Override
    public void init(long uid) {
    }

    /**
     * Walks the map by index with valueAt, so every registered manager (Tencent and Agora after
     * onStart) gets init(uid). The current selection is left as it was.
     */
    private void onInitAllLiveMgr(long uid) {
        int size = mLiveManagers.size();
        for (int i = 0; i < size; i++) {
            mLiveManagers.valueAt(i).init(uid);
        }
    }

    /**
     * True deinitializes every registered manager; false deinitializes only the current one.
     * Neither branch changes which manager is current.
     */
    @Override
    public synchronized void deinit(boolean isDeInitAllLiveMgrs) {
        L.info("LiveService", "deinit...");
        if (isDeInitAllLiveMgrs) {
            deInitAll();
        } else {
            mLiveManager.deinit();
        }
    }

    /**
     * This overload does nothing; teardown goes through deinit(boolean), which onLogout calls with
     * true.
     */
    @Override
    public void deinit() {}

    private void deInitAll() {
        int size = mLiveManagers.size();
        for (int i = 0; i < size; i++) {
            mLiveManagers.valueAt(i).deinit();
        }
    }

    /**
     * The current manager leaves its channel before deinit(true) tears down all managers, so the
     * leave is issued while that manager is still initialized. Unlike leaveChannel, this path does
     * not reset the session.
     */
    private Runnable mLogout = new Runnable() {
        @Override
        public void run() {
            L.info("LiveService", "onLogout");
            mLiveManager.leaveChannel();
            deinit(true);
        }
    };

    /**
     * When posted, the teardown is queued behind any commands already posted. With no handler, it
     * runs at once on the caller's thread.
     */
    @Override
    public void onLogout() {
        if (mHandler != null) {
            mHandler.post(mLogout);
        } else {
            mLogout.run();
        }
    }

    @Override
    public void joinChannel(final IChannelBuilder channelBuilder, final OnJoinCallback callback) {
        // The null check runs on the caller's thread before posting, so the exception reaches the
        // caller instead of the handler thread.
        if (channelBuilder == null) {
            throw new RuntimeException("channelBuilder is not initialize");
        }
        // Logs the uid stored by init; the builder's uid is logged inside the task.
        L.info("LiveService", "joinChannel  , uid = " + mUserId);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                L.info("LiveService", "joinChannel(uid:%s,roomId:%s,master:%b,roomType:%s)",
                        channelBuilder.uid(), channelBuilder.channelId(), channelBuilder.isBroadcaster(), channelBuilder.roomType());
                // Example: a builder with sdkType LIVE_VST_AGORA makes RtcManager current and
                // inits it with the builder's uid. An unknown sdkType makes Tencent current, but
                // setSdkType below still records the raw value.
                onInitCurLiveManager(channelBuilder.uid(), channelBuilder.sdkType());
                setChannelBuilder(channelBuilder);
                // Every session field is set before mLiveManager.joinChannel is called. Note that
                // the builder's roomType is stored as the audio profile.
                mLiveSession.setJoinCallback(callback);
                mLiveSession.setChannelId(channelBuilder.channelId());
                mLiveSession.setUid(channelBuilder.uid());
                mLiveSession.setIsBroadcaster(channelBuilder.isBroadcaster());
                mLiveSession.setAudioProfile(channelBuilder.roomType());
                mLiveSession.setDynamicKey(channelBuilder.dynamicKey());
                mLiveSession.setSdkType(channelBuilder.sdkType());
                mLiveSession.setPermissionKey(channelBuilder.permissionKey());
                mLiveManager.joinChannel();
            }
        });

    }

    /**
     * This overload does nothing; joining goes through the builder or callback overloads.
     */
    @Override
    public void joinChannel() {

    }

    @Override
    public IChannelBuilder getChannelBuilder() {
        return mChannelBuilder;
    }

    @Override
    public void setChannelBuilder(IChannelBuilder channelBuilder) {
        mChannelBuilder = channelBuilder;
    }

    /**
     * Passes the same handler to every registered manager, so call it after onStart. Called
     * earlier, the map is empty and no manager receives the handler.
     */
    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
        int size = mLiveManagers.size();
        for (int i = 0; i < size; i++) {
            mLiveManagers.valueAt(i).setHandler(mHandler);
        }
    }

    @Override
    public LiveSession getLiveSession() {
        return mLiveSession;
    }

    /**
     * Returns whichever manager is current right now, which can change when a posted join runs.
     */
    @Override
    public ILiveManager getLiveManager() {
        return mLiveManager;
    }

    /**
     * Returns the field itself, so changes made through it affect which managers init, deinit and
     * selection find.
     */
    @Override
    public SparseArray<ILiveManager> getLiveManagers() {
        return mLiveManagers;
    }

    /**
     * Reuses the stored builder; if none was set, joinChannel(builder, callback) throws.
     */
    @Override
    public void joinChannel(OnJoinCallback callback) {
        joinChannel(mChannelBuilder, callback);
    }

    /**
     * Because this is posted, it runs after commands queued earlier, such as a pending join. The
     * shared session is reset after leaving, so the next join starts from cleared fields.
     */
    @Override
    public void leaveChannel() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.leaveChannel();
                mLiveSession.reset();
            }
        });
    }

    /**
     * Posted like the other commands, so the role changes only after earlier queued work has run.
     */
    @Override
    public void switchRole(final boolean toMaster) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.switchRole(toMaster);
            }
        });
    }

    /**
     * This and the other queries ask the current manager directly on the caller's thread. They can
     * answer before queued commands, such as a pending switchRole, have run.
     */
    @Override
    public boolean isBroadcaster() {
        return mLiveManager.isBroadcaster();
    }

    @Override
    public boolean isOW() {
        return mLiveManager.isOW();
    }

    @Override
    public boolean isInitTMGEngine() {
        return mLiveManager.isInitTMGEngine();
    }

    @Override
    public void enableMic() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.enableMic();
            }
        });
    }

    @Override
    public void disableMic() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.disableMic();
            }
        });
    }

    @Override
    public void changeAudioProfile(final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.changeAudioProfile(type);
            }
        });
    }

    /**
     * The arguments are captured as finals and passed to the current manager unchanged when the
     * task runs.
     */
    @Override
    public void startAccompany(final String path, final boolean loopback, final boolean replace, final int cycle) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.startAccompany(path, loopback, replace, cycle);
            }
        });
    }

    @Override
    public void stopAccompany(final int currentTimeMs) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.stopAccompany(currentTimeMs);
            }
        });
    }

    @Override
    public void renewToken(final String token) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.renewToken(token);
            }
        });
    }

    @Override
    public void adjustRecordingSignalVolume(final int volume) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.adjustRecordingSignalVolume(volume);
            }
        });
    }

    @Override
    public void enableNoiseReduce(final boolean isChecked, final long uid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.enableNoiseReduce(isChecked, uid);
            }
        });
    }

    @Override
    public void enableEchoRemove(final boolean isChecked) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.enableEchoRemove(isChecked);
            }
        });
    }

    @Override
    public void enableMicEnforce(final boolean isChecked) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.enableMicEnforce(isChecked);
            }
        });
    }


    /**
     * Returns 0 at once; the manager's own result is not waited for, because its call runs later
     * on the handler.
     */
    @Override
    public int resume() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.resume();
            }
        });
        return 0;
    }

    @Override
    public int pause() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.pause();
            }
        });
        return 0;
    }

    @Override
    public void setEnableSpeakerphone(final boolean enable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.setEnableSpeakerphone(enable);
            }
        });
    }

    @Override
    public void setSoundType(final SoundEffect style) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.setSoundType(style);
            }
        });
    }

    @Override
    public boolean isConnected() {
        return mLiveManager.isConnected();
    }

    /**
     * Runs at once on the caller's thread rather than being posted.
     */
    @Override
    public void onConnectLost() {
        mLiveManager.onConnectLost();
    }

    /**
     * The only posting method here that checks mHandler. With none set, the request is dropped and
     * 0 is still returned.
     */
    @Override
    public int pauseAccompany() {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLiveManager.pauseAccompany();
                }
            });
        }

        return 0;
    }

    @Override
    public int resumeAccompany() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.resumeAccompany();
            }
        });
        return 0;
    }

    @Override
    public long getAccompanyFileTotalTimeByMs() {
        return mLiveManager.getAccompanyFileTotalTimeByMs();
    }

    @Override
    public long getAccompanyFileCurrentPlayedTimeByMs() {
        return mLiveManager.getAccompanyFileCurrentPlayedTimeByMs();
    }

    @Override
    public boolean isAccompanyPlayEnd() {
        return mLiveManager.isAccompanyPlayEnd();
    }

    /**
     * Unlike the posted setters, this runs at once and returns the manager's own result.
     */
    @Override
    public int setAccompanyFileCurrentPlayedTimeByMs(int timeByMs) {
        return mLiveManager.setAccompanyFileCurrentPlayedTimeByMs(timeByMs);
    }

    @Override
    public void adjustPlaybackSignalVolume(final int volume) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.adjustPlaybackSignalVolume(volume);
            }
        });
    }

    @Override
    public void adjustAudioMixingVolume(final int volume) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.adjustAudioMixingVolume(volume);
            }
        });
    }

    @Override
    public void enableInEarMonitoring(final boolean enabled) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.enableInEarMonitoring(enabled);
            }
        });
    }

    @Override
    public void muteLocalAudioStream(final boolean mute) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.muteLocalAudioStream(mute);
            }
        });
    }

    @Override
    public void muteRemoteAudioStream(final long uid, final boolean mute) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.muteRemoteAudioStream(uid, mute);
            }
        });
    }

    @Override
    public void muteAllRemoteAudioStreams(final boolean mute) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mLiveManager.muteAllRemoteAudioStreams(mute);
            }
        });
    }

    /**
     * The last-mile test toggles run at once on the caller's thread, not through the handler.
     */
    @Override
    public void enableLastmileTest() {
        mLiveManager.enableLastmileTest();
    }

    @Override
    public void disableLastmileTest() {
        mLiveManager.disableLastmileTest();
    }

    /**
     * Returns what the current manager returns, read at once on the caller's thread.
     */
    @Override
    public List<SoundEffect> getSoundEffectList() {
        return mLiveManager.getSoundEffectList();
    }


}
