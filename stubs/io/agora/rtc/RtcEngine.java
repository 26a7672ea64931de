/*
 * Stand-in for Agora's RTC engine (io.agora.rtc.RtcEngine, 3.x voice API): the real one needs native
 * audio and Agora's cloud. One engine per process (per application), as in the SDK. Channels are rooms of the
 * in-process voice service (stubs/voiceroom); callbacks come on the engine's own thread: joining
 * answers onJoinChannelSuccess for the same channel (or onError 17 when already in a channel,
 * 101 for an app id that is not 32 hex digits, 102 for a channel name Agora does not accept),
 * leaving answers onLeaveChannel only when joined, a role change while joined answers
 * onClientRoleChanged, the other members come as onUserJoined/onUserOffline/onUserMuteAudio, and
 * while joined a volume report comes every interval set by enableAudioVolumeIndication with the
 * level of each member that sends audio (this device as uid 0). There is no microphone here, so
 * what a member sends is its published accompaniment (startAudioMixing of a PCM WAV file), whose
 * duration, position and end follow the file and the clock.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import voiceroom.Accompaniment;
import voiceroom.VoiceRooms;

public class RtcEngine {
    private static RtcEngine sEngine;

    private final Context mContext;
    private final String mAppId;
    private final IRtcEngineEventHandler mEventHandler;
    private final HandlerThread mThread = new HandlerThread("AgoraRtcEngine");
    private final Handler mCallbacks;
    private final Set<Integer> mMutedRemoteUids = new HashSet<>();
    private final VoiceRooms.Member mMember = new LocalMember();

    private String mChannel;
    private String mRoom;
    private int mUid;
    private int mClientRole = 2;
    private boolean mLocalAudioEnabled = true;
    private boolean mLocalAudioMuted;
    private boolean mAllRemoteAudioMuted;
    private int mRecordingSignalVolume = 100;
    private int mAudioMixingVolume = 100;
    private int mAudioProfile;
    private int mAudioScenario;
    private int mVolumeIndicationInterval;
    private Accompaniment mAccompaniment;
    private boolean mMixingLoopback;

    private final Runnable mVolumeReport = new Runnable() {
        @Override
        public void run() {
            reportVolumes();
        }
    };

    private final Runnable mMixingEnd = new Runnable() {
        @Override
        public void run() {
            checkMixingEnd();
        }
    };

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        mContext = context;
        mAppId = appId;
        mEventHandler = handler;
        mThread.start();
        mCallbacks = new Handler(mThread.getLooper());
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || handler == null) {
            throw new Exception("RtcEngine.create: context, appId and handler are needed");
        }
        if (sEngine != null && sEngine.mContext != context.getApplicationContext()) {
            destroy();
        }
        if (sEngine == null) {
            sEngine = new RtcEngine(context.getApplicationContext(), appId, handler);
            sEngine.mCallbacks.post(new Runnable() {
                @Override
                public void run() {
                    sEngine.mEventHandler.onMediaEngineLoadSuccess();
                }
            });
        }
        return sEngine;
    }

    public static synchronized void destroy() {
        if (sEngine != null) {
            sEngine.leaveRoom();
            sEngine.mThread.quitSafely();
            sEngine = null;
        }
    }

    /** The engine made by create, until destroy; null before. */
    public static synchronized RtcEngine instance() {
        return sEngine;
    }

    public static String getSdkVersion() {
        // A fixed string here; the SDK returns the version of its native library.
        return "3.4.0-stand-in";
    }

    /**
     * The token is never checked here, unlike the SDK, which rejects an invalid or expired token.
     */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        final int error = mChannel != null ? 17 : !mAppId.matches("[0-9a-fA-F]{32}") ? 101
                : !isValidChannelName(channelName) ? 102 : 0;
        if (error != 0) {
            mCallbacks.post(new Runnable() {
                @Override
                public void run() {
                    mEventHandler.onError(error);
                }
            });
            return -error;
        }
        mChannel = channelName;
        // Unlike the SDK, where the server assigns a uid for 0, this takes uptime in ms, masked
        // non-negative and forced odd: 1000 becomes 1001.
        mUid = optionalUid != 0 ? optionalUid : (int) (SystemClock.uptimeMillis() & 0x7fffffff) | 1;
        mRoom = VoiceRooms.key("agora", mAppId, channelName);
        final String channel = channelName;
        final int uid = mUid;
        mCallbacks.post(new Runnable() {
            @Override
            public void run() {
                // elapsed is always 0 here; the SDK passes the milliseconds since joinChannel was
                // called.
                mEventHandler.onJoinChannelSuccess(channel, uid, 0);
            }
        });
        VoiceRooms.join(mRoom, mMember);
        scheduleVolumeReport();
        return 0;
    }

    private static boolean isValidChannelName(String name) {
        return name != null && !name.isEmpty() && name.length() <= 64
                && name.matches("[a-zA-Z0-9 !#$%&()+\\-:;<=.>?@\\[\\]^_{}|~,]+");
    }

    public synchronized int leaveChannel() {
        if (mChannel == null) {
            return 0;
        }
        // lastmileDelay stays 0 and nothing else is filled in, whereas the SDK reports the
        // session's figures.
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        leaveRoom();
        mCallbacks.post(new Runnable() {
            @Override
            public void run() {
                mEventHandler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    private synchronized void leaveRoom() {
        if (mChannel == null) {
            return;
        }
        VoiceRooms.leave(mRoom, mMember);
        mCallbacks.removeCallbacks(mVolumeReport);
        mCallbacks.removeCallbacks(mMixingEnd);
        mAccompaniment = null;
        mChannel = null;
        mRoom = null;
    }

    /*
     * The token, channel profile, log file, parameters, playback volume, audio route, in-ear
     * monitoring, last-mile test and voice effects change nothing that is sent here: each call is
     * checked as the SDK checks it and acknowledged.
     */
    public int renewToken(String token) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    /** -2 when the parameters are not a JSON object. */
    public int setParameters(String parameters) {
        try {
            new JSONObject(parameters);
            return 0;
        } catch (JSONException e) {
            return -2;
        }
    }

    public synchronized int setClientRole(int role) {
        if (role != 1 && role != 2) {
            return -2;
        }
        final int old = mClientRole;
        mClientRole = role;
        if (mChannel != null && old != role) {
            mCallbacks.post(new Runnable() {
                @Override
                public void run() {
                    mEventHandler.onClientRoleChanged(old, role);
                }
            });
            VoiceRooms.sendingChanged(mRoom, mMember);
        }
        return 0;
    }

    public synchronized int getClientRole() {
        return mClientRole;
    }

    public synchronized int enableLocalAudio(final boolean enabled) {
        if (mLocalAudioEnabled != enabled) {
            mLocalAudioEnabled = enabled;
            mCallbacks.post(new Runnable() {
                @Override
                public void run() {
                    mEventHandler.onMicrophoneEnabled(enabled);
                }
            });
            if (mChannel != null) {
                VoiceRooms.sendingChanged(mRoom, mMember);
            }
        }
        return 0;
    }

    public synchronized boolean isLocalAudioEnabled() {
        return mLocalAudioEnabled;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        if (mLocalAudioMuted != muted) {
            mLocalAudioMuted = muted;
            if (mChannel != null) {
                VoiceRooms.sendingChanged(mRoom, mMember);
            }
        }
        return 0;
    }

    public synchronized boolean isLocalAudioMuted() {
        return mLocalAudioMuted;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        mAllRemoteAudioMuted = muted;
        return 0;
    }

    public synchronized int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mMutedRemoteUids.add(uid);
        } else {
            mMutedRemoteUids.remove(uid);
        }
        return 0;
    }

    public synchronized int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) {
            return -2;
        }
        mRecordingSignalVolume = volume;
        return 0;
    }

    public synchronized int getRecordingSignalVolume() {
        return mRecordingSignalVolume;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return volume < 0 || volume > 400 ? -2 : 0;
    }

    public synchronized int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return -2;
        }
        mAudioMixingVolume = volume;
        return 0;
    }

    public synchronized int setAudioProfile(int profile, int scenario) {
        mAudioProfile = profile;
        mAudioScenario = scenario;
        return 0;
    }

    public synchronized int getAudioProfile() {
        return mAudioProfile;
    }

    public synchronized int getAudioScenario() {
        return mAudioScenario;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int enableInEarMonitoring(boolean enabled) {
        return 0;
    }

    public int enableLastmileTest() {
        return 0;
    }

    public int disableLastmileTest() {
        return 0;
    }

    public int setLocalVoicePitch(double pitch) {
        return pitch < 0.5 || pitch > 2.0 ? -2 : 0;
    }

    public int setLocalVoiceEqualization(int bandFrequency, int bandGain) {
        return bandFrequency < 0 || bandFrequency > 9 ? -2 : 0;
    }

    public int setLocalVoiceReverb(int reverbKey, int value) {
        return reverbKey < 0 || reverbKey > 4 ? -2 : 0;
    }

    /** Reports every interval ms while joined; 0 or less turns the reports off. */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        mVolumeIndicationInterval = interval;
        scheduleVolumeReport();
        return 0;
    }

    private synchronized void scheduleVolumeReport() {
        mCallbacks.removeCallbacks(mVolumeReport);
        if (mChannel != null && mVolumeIndicationInterval > 0) {
            mCallbacks.postDelayed(mVolumeReport, mVolumeIndicationInterval);
        }
    }

    private void reportVolumes() {
        String room;
        boolean allRemoteMuted;
        Set<Integer> mutedUids;
        synchronized (this) {
            if (mChannel == null) {
                return;
            }
            room = mRoom;
            allRemoteMuted = mAllRemoteAudioMuted;
            mutedUids = new HashSet<>(mMutedRemoteUids);
        }
        List<IRtcEngineEventHandler.AudioVolumeInfo> speakers = new ArrayList<>();
        int total = 0;
        for (VoiceRooms.Member member : VoiceRooms.members(room)) {
            if (!member.isSending()) {
                continue;
            }
            int uid = member == mMember ? 0 : Integer.parseInt(member.memberId());
            boolean heard = member == mMember || !(allRemoteMuted || mutedUids.contains(uid));
            IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
            info.uid = uid;
            info.volume = heard ? Math.round(member.sentLevel() * 255) : 0;
            speakers.add(info);
            total = Math.min(255, total + info.volume);
        }
        mEventHandler.onAudioVolumeIndication(speakers.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]), total);
        scheduleVolumeReport();
    }

    /** Plays the file cycle times (-1: endlessly), into the channel unless loopback; -1 when it can't be read. */
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        Accompaniment accompaniment = Accompaniment.start(filePath, cycle);
        if (accompaniment == null) {
            return -1;
        }
        mAccompaniment = accompaniment;
        mMixingLoopback = loopback;
        scheduleMixingEnd();
        return 0;
    }

    private synchronized void scheduleMixingEnd() {
        mCallbacks.removeCallbacks(mMixingEnd);
        if (mAccompaniment != null && !mAccompaniment.isPaused() && mAccompaniment.remainingMs() != Long.MAX_VALUE) {
            mCallbacks.postDelayed(mMixingEnd, mAccompaniment.remainingMs());
        }
    }

    private void checkMixingEnd() {
        synchronized (this) {
            if (mAccompaniment == null || !mAccompaniment.isFinished()) {
                scheduleMixingEnd();
                return;
            }
        }
        mEventHandler.onAudioMixingFinished();
    }

    public synchronized int stopAudioMixing() {
        mCallbacks.removeCallbacks(mMixingEnd);
        mAccompaniment = null;
        return 0;
    }

    public synchronized int pauseAudioMixing() {
        if (mAccompaniment == null) {
            return -3;
        }
        mAccompaniment.pause();
        scheduleMixingEnd();
        return 0;
    }

    public synchronized int resumeAudioMixing() {
        if (mAccompaniment == null) {
            return -3;
        }
        mAccompaniment.resume();
        scheduleMixingEnd();
        return 0;
    }

    public synchronized int getAudioMixingDuration() {
        return mAccompaniment == null ? 0 : (int) mAccompaniment.durationMs;
    }

    public synchronized int getAudioMixingCurrentPosition() {
        return mAccompaniment == null ? 0 : (int) mAccompaniment.positionMs();
    }

    public synchronized int setAudioMixingPosition(int pos) {
        if (mAccompaniment == null) {
            return -3;
        }
        if (!mAccompaniment.seek(pos)) {
            return -2;
        }
        scheduleMixingEnd();
        return 0;
    }

    /** This device in its channel, as the other members see it. */
    private class LocalMember implements VoiceRooms.Member {
        @Override
        public String memberId() {
            return String.valueOf(mUid);
        }

        @Override
        public boolean isSending() {
            synchronized (RtcEngine.this) {
                return mClientRole == 1 && mLocalAudioEnabled && !mLocalAudioMuted;
            }
        }

        /** No voice comes from a microphone here: what is sent is the published accompaniment. */
        @Override
        public float sentLevel() {
            synchronized (RtcEngine.this) {
                if (!isSending() || mAccompaniment == null || mMixingLoopback) {
                    return 0f;
                }
                return mAccompaniment.level() * mAudioMixingVolume / 100f;
            }
        }

        @Override
        public void onMemberJoined(final VoiceRooms.Member other) {
            mCallbacks.post(new Runnable() {
                @Override
                public void run() {
                    mEventHandler.onUserJoined(Integer.parseInt(other.memberId()), 0);
                }
            });
        }

        @Override
        public void onMemberLeft(final VoiceRooms.Member other) {
            mCallbacks.post(new Runnable() {
                @Override
                public void run() {
                    // reason is always 0 (quit) here; the SDK also reports a dropped connection
                    // and a switch to the audience role.
                    mEventHandler.onUserOffline(Integer.parseInt(other.memberId()), 0);
                }
            });
        }

        @Override
        public void onMemberSendingChanged(final VoiceRooms.Member other) {
            final boolean muted = !other.isSending();
            mCallbacks.post(new Runnable() {
                @Override
                public void run() {
                    mEventHandler.onUserMuteAudio(Integer.parseInt(other.memberId()), muted);
                }
            });
        }
    }
}
