/*
 * Receives RTC engine callbacks and hands most of the work to runnables posted on the manager's
 * handler. Those runnables include all access to the per-user volume runnable map. Speaker
 * volumes, offline users, mixing completion and network delay are published as events through
 * CoreUtils.send. Joins, token refreshes, join errors and role changes go back to the manager.
 * Each speaker's volume runnable is rescheduled two seconds after its latest report, and it is
 * cancelled or run when the user goes offline or the channel is left.
 */
package com.qualara.lib.liveimpl.agora.engine;

import android.util.LongSparseArray;

import com.qualara.lib.liveapi.LiveEvent;
import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.LimitClickUtils;
import com.dalvenix.core.util.NetworkUtil;

import io.agora.rtc.IRtcEngineEventHandler;

public class RtcEventHandler extends IRtcEngineEventHandler {
    private RtcManager mRtcManager;
    /**
     * Throttles the per-speaker volume log so that frequent volume callbacks do not flood the log.
     */
    private LimitClickUtils mLimitUtils = new LimitClickUtils();

    public RtcEventHandler(RtcManager manager) {
        this.mRtcManager = manager;
    }

    /**
     * Keyed by the int uid widened to long with sign extension, so the join, offline and volume
     * paths all produce the same key. For example, uid -1 becomes key -1, although parseUid logs
     * it as 4294967295.
     */
    private LongSparseArray<VolumeWorkerRunnable> mVolumeWorkerRunnableArray = new LongSparseArray<>();

    /**
     * 声网Agora服务器，根据appId鉴权过期的回调
     */
    @Override
    public void onTokenPrivilegeWillExpire(String channel) {
        super.onTokenPrivilegeWillExpire(channel);
        L.info("LiveService", "onTokenPrivilegeWillExpire");
        // Posting keeps the token request on the manager's handler thread instead of the engine's
        // callback thread.
        mRtcManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mRtcManager.onRequestChannelToken();
            }
        });
    }

    @Override
    public void onRequestToken() {
        super.onRequestToken();
        L.info("LiveService", "onRequestToken");
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        L.debug("LiveService", "onFirstLocalVideoFrame " + width + " " + height + " " + elapsed);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        mRtcManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                L.info("LiveService", "onUserJoined %d", parseUid(uid));
                // Creates the entry ahead of time, so onPlayerVolume reuses it instead of
                // allocating one.
                mVolumeWorkerRunnableArray.put(uid, new VolumeWorkerRunnable(uid));
            }
        });
    }

    @Override
    public void onUserOffline(final int uid, final int reason) {
        mRtcManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                L.info("LiveService", "onUserOffline %d %d", uid, reason);
                // Only uids that are positive as a signed int send the offline event and clean up
                // their runnable; zero or negative values are only logged.
                if (uid > 0) {
                    CoreUtils.send(new LiveEvent.OnUserOffline(uid));
                    VolumeWorkerRunnable runnable = mVolumeWorkerRunnableArray.get(uid);
                    if (runnable != null) {
                        // Runs the runnable immediately, rather than waiting for its delayed post,
                        // before dropping the entry.
                        runnable.run();
                    }
                    mVolumeWorkerRunnableArray.remove(uid);
                }
            }
        });
    }

    @Override
    public void onUserMuteAudio(final int uid, final boolean muted) {
        mRtcManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                L.info("LiveService", "onUserMuteAudio %d %b", parseUid(uid), muted);
            }
        });
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
    }

    @Override
    public void onUserEnableVideo(int uid, boolean enabled) {
        L.debug("LiveService", "onRtcStats  uid = " + uid + ", enabled = " + enabled);
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        L.info("LiveService", "onLeaveChannel");
        mRtcManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Cancels every pending volume runnable before clearing the map, so none fires
                // after the channel is left.
                if (mVolumeWorkerRunnableArray != null) {
                    for (int i = 0; i < mVolumeWorkerRunnableArray.size(); i++) {
                        mRtcManager.getHandler().removeCallbacks(mVolumeWorkerRunnableArray.valueAt(i));
                    }
                    mVolumeWorkerRunnableArray.clear();
                }
            }
        });
        // Called directly on the callback thread, not posted, so it can run before the cleanup
        // above.
        mRtcManager.onLeaveChannelSuccess();
    }

    @Override
    public void onConnectionLost() {
        L.info("LiveService", "onConnectionLost");
        // Both a lost and an interrupted connection go to the same manager method, called directly
        // rather than posted.
        mRtcManager.onConnectLost();
    }

    @Override
    public void onConnectionInterrupted() {
        L.info("LiveService", "onConnectionInterrupted");
        mRtcManager.onConnectLost();
    }

    @Override
    public void onLastmileQuality(int quality) {
        L.info("LiveService", "onLastmileQuality " + quality);
    }

    @Override
    public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
        L.info("LiveService", "onJoinChannelSuccess " + channel + " " + uid + " " + parseUid(uid) + " " + elapsed);
        mRtcManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The false flag marks a first join; onRejoinChannelSuccess passes true.
                mRtcManager.onJoinChannelSuccess(channel, false);
            }
        });
    }

    @Override
    public void onMicrophoneEnabled(boolean enabled) {
        super.onMicrophoneEnabled(enabled);
        L.info("LiveService", "onMicrophoneEnabled enabled = " + enabled);
    }

    @Override
    public void onRejoinChannelSuccess(final String channel, final int uid, int elapsed) {
        L.info("LiveService", "onRejoinChannelSuccess " + channel + " " + uid + " " + elapsed);
        mRtcManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mRtcManager.onJoinChannelSuccess(channel, true);
            }
        });
    }


    @Override
    public void onMediaEngineLoadSuccess() {
        super.onMediaEngineLoadSuccess();
    }

    @Override
    public void onAudioMixingFinished() {
        super.onAudioMixingFinished();
        L.info("LiveService", "onAudioMixingFinished");
        mRtcManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                CoreUtils.send(new LiveEvent.OnAudioMixingFinished());
            }
        });
    }

    @Override
    public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, final int totalVolume) {
        mRtcManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // While the network is unavailable, the whole batch is dropped: no events go out
                // and no runnables are rescheduled.
                if (!NetworkUtil.isNetworkAvailable(BaseApp.gContext)) {
                    return;
                }
                for (AudioVolumeInfo mVolumeInfo : speakers) {
                    // Only the log line is gated by the 3000 ms limiter key; the volume event
                    // below is still sent for every speaker.
                    if (!mLimitUtils.checkForTime("onAudioVolumeIndication", 3000)) {
                        L.info("LiveService", "onAudioVolumeIndication speaker:%d -> %d ", mVolumeInfo.uid, mVolumeInfo.volume);
                    }
                    // Each speaker's uid is sent with its own volume.
                    onPlayerVolume(mVolumeInfo.uid, mVolumeInfo.volume);
                }
            }
        });
    }


    /**
     * Lazily creates the uid's runnable, then removes and reposts it with a 2000 ms delay, so it
     * fires only after two quiet seconds. For example, reports at 0 s and 1.5 s make it run at 3.5
     * s. The volume event is then published.
     */
    private void onPlayerVolume(long uid, int volume) {
        VolumeWorkerRunnable runnable = mVolumeWorkerRunnableArray.get(uid);
        if (runnable == null) {
            runnable = new VolumeWorkerRunnable(uid);
            mVolumeWorkerRunnableArray.put(uid, runnable);
        }
        mRtcManager.getHandler().removeCallbacks(runnable);
        mRtcManager.getHandler().postDelayed(runnable, 2000);
        CoreUtils.send(new LiveEvent.OnSpeakerVolume(uid, volume));
    }

    @Override
    public void onLocalAudioStats(LocalAudioStats stats) {
        super.onLocalAudioStats(stats);
    }

    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        super.onLocalAudioStateChanged(state, error);
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        // Publishes twice the last-mile delay, tagged "agora"; a delay of 40 is sent as 80.
        CoreUtils.send(new LiveEvent.OnAudioNetworkDelay("agora", stats.lastmileDelay * 2));
    }

    @Override
    public void onAudioQuality(int uid, int quality, short delay, short lost) {
        super.onAudioQuality(uid, quality, delay, lost);
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        L.debug("LiveService", "onRemoteVideoStats " + stats);
    }

    @Override
    public void onError(final int err) {
        L.error("LiveService", "onError " + err);
        // Only codes 17, 101 and 102 are reported to the manager as join failures; any other error
        // is only logged.
        if (err == 17 || err == 101 || err == 102) {
            mRtcManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mRtcManager.onJoinChannelFail(err);
                }
            });
        }
    }

    @Override
    public void onWarning(final int warn) {
        if (warn == 1019) {
            mRtcManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        L.debug("LiveService", "onWarning " + warn);
    }

    @Override
    public void onClientRoleChanged(final int oldRole, final int newRole) {
        L.info("LiveService", "onClientRoleChanged %d->%d", oldRole, newRole);
        mRtcManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The role change is forwarded on the handler thread with both the old and the new
                // role.
                mRtcManager.onClientRoleChanged(oldRole, newRole);
            }
        });
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        super.onAudioRouteChanged(routing);
        L.info("LiveService", "onAudioRouteChanged -----------> %d", routing);
    }

    /**
     * Reinterprets the 32-bit uid as unsigned, so -1 becomes 4294967295. It is used only in log
     * messages, not for map keys.
     */
    private long parseUid(int uid) {
        return 0xFFFFFFFFL & uid;
    }
}
