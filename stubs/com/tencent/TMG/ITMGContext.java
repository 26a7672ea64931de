/*
 * Stand-in for Tencent GME's context (com.tencent.TMG.ITMGContext): the real SDK needs native audio
 * and Tencent's cloud. One context per application. Rooms are rooms of the in-process voice
 * service (stubs/voiceroom). As in the SDK, events wait in a queue until Poll() hands them to the
 * delegate: EnterRoom answers ITMG_MAIN_EVENT_TYPE_ENTER_ROOM ("result" 0, or an error code for a
 * room id GME does not accept, an auth buffer made for another app, room or user, a context that
 * was not initialised, or a room already entered), ExitRoom answers EXIT_ROOM when in a room,
 * ChangeRoomType answers CHANGE_ROOM_TYPE, other members come as USER_UPDATE (event_id 1 entered,
 * 2 left, 5 sends audio, 6 stopped), a finished accompaniment as ACCOMPANY_FINISH, and while
 * tracking, USER_VOLUMES every interval with each sending member's level (0..100) under its id.
 * There is no microphone here: what a member sends is its accompaniment.
 */
package com.tencent.TMG;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.av.sig.AuthBuffer;

import java.util.concurrent.ConcurrentLinkedQueue;

import voiceroom.VoiceRooms;

public class ITMGContext {
    public static final int AV_OK = 0;
    public static final int AV_ERR_HAS_IN_THE_STATE = 1003;
    public static final int AV_ERR_INVALID_ARGUMENT = 1004;
    public static final int AV_ERR_CONTEXT_NOT_START = 1101;
    public static final int AV_ERR_AUTH_FAILED = 7015;

    public enum ITMG_MAIN_EVENT_TYPE {
        ITMG_MAIN_EVENT_TYPE_ENTER_ROOM,
        ITMG_MAIN_EVENT_TYPE_EXIT_ROOM,
        ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT,
        ITMG_MAIN_EVNET_TYPE_USER_UPDATE,
        ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE,
        ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY,
        ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH,
        ITMG_MAIN_EVNET_TYPE_USER_VOLUMES
    }

    public static abstract class ITMGDelegate {
        public abstract void OnEvent(ITMG_MAIN_EVENT_TYPE type, Intent data);
    }

    private static ITMGContext sContext;
    private static Context sApplication;

    private final ITMGAudioCtrl mAudioCtrl = new ITMGAudioCtrl(this);
    private final ITMGAudioEffectCtrl mAudioEffectCtrl = new ITMGAudioEffectCtrl(this);
    private final ITMGRoom mRoomCtrl = new ITMGRoom(this);
    private final ConcurrentLinkedQueue<Object[]> mEvents = new ConcurrentLinkedQueue<>();
    private final VoiceRooms.Member mMember = new LocalMember();
    private ITMGDelegate mDelegate;
    private String mAppId, mOpenId;
    private String mRoom;
    private boolean mPaused;
    private long mLastVolumesAt;

    public static synchronized ITMGContext GetInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sContext != null && sApplication != app) {
            sContext.Uninit();
            sContext = null;
        }
        if (sContext == null) {
            sContext = new ITMGContext();
            sApplication = app;
        }
        return sContext;
    }

    public ITMGAudioCtrl GetAudioCtrl() {
        return mAudioCtrl;
    }

    public ITMGAudioEffectCtrl GetAudioEffectCtrl() {
        return mAudioEffectCtrl;
    }

    public ITMGRoom GetRoom() {
        return mRoomCtrl;
    }

    public synchronized int SetTMGDelegate(ITMGDelegate delegate) {
        mDelegate = delegate;
        return 0;
    }

    /* The log path, app version, mixed stream count and advanced parameters change nothing here. */
    public int SetLogPath(String path) {
        return 0;
    }

    public int SetAppVersion(String version) {
        return 0;
    }

    public int SetRecvMixStreamCount(int count) {
        return 0;
    }

    public int SetAdvanceParams(String key, String value) {
        return 0;
    }

    /** Starts the context afresh for the app id (GME's are numbers) and the user. */
    public int Init(String appId, String openId) {
        if (appId == null || !appId.matches("\\d+") || openId == null || !openId.matches("\\d+")) {
            return AV_ERR_INVALID_ARGUMENT;
        }
        Uninit();
        synchronized (this) {
            mAppId = appId;
            mOpenId = openId;
        }
        return 0;
    }

    public int Uninit() {
        leaveRoom();
        synchronized (this) {
            mAudioEffectCtrl.reset();
            mEvents.clear();
            mAppId = null;
            mOpenId = null;
        }
        return 0;
    }

    public int EnterRoom(String roomId, int roomType, byte[] authBuffer) {
        int result;
        synchronized (this) {
            String[] auth = AuthBuffer.fieldsOf(authBuffer);
            if (mAppId == null) {
                result = AV_ERR_CONTEXT_NOT_START;
            } else if (mRoom != null) {
                result = AV_ERR_HAS_IN_THE_STATE;
            } else if (roomId == null || !roomId.matches("[A-Za-z0-9_\\-]{1,127}")) {
                result = AV_ERR_INVALID_ARGUMENT;
            } else if (auth == null || !auth[0].equals(mAppId) || !auth[1].equals(roomId) || !auth[2].equals(mOpenId)
                    || Long.parseLong(auth[3]) < System.currentTimeMillis() / 1000) {
                result = AV_ERR_AUTH_FAILED;
            } else {
                result = AV_OK;
                mRoom = VoiceRooms.key("gme", mAppId, roomId);
                mLastVolumesAt = SystemClock.uptimeMillis();
            }
        }
        if (result == AV_OK) {
            VoiceRooms.join(mRoom, mMember);
        }
        queue(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM, new Intent()
                .putExtra("result", result).putExtra("error_info", result == AV_OK ? "" : "enter room failed: " + result));
        return result;
    }

    public int ExitRoom() {
        if (!leaveRoom()) {
            return AV_ERR_HAS_IN_THE_STATE;
        }
        queue(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM, new Intent().putExtra("result", AV_OK).putExtra("error_info", ""));
        return AV_OK;
    }

    private boolean leaveRoom() {
        String room;
        synchronized (this) {
            room = mRoom;
            mRoom = null;
        }
        if (room == null) {
            return false;
        }
        VoiceRooms.leave(room, mMember);
        return true;
    }

    public synchronized boolean IsRoomEntered() {
        return mRoom != null;
    }

    int changeRoomType(int roomType) {
        int result;
        synchronized (this) {
            result = mRoom == null ? AV_ERR_CONTEXT_NOT_START : roomType < 1 || roomType > 3 ? AV_ERR_INVALID_ARGUMENT : AV_OK;
        }
        queue(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE, new Intent()
                .putExtra("result", result).putExtra("error_info", "").putExtra("new_room_type", roomType));
        return result;
    }

    /**
     * Here pausing only makes LocalMember.isSending false, and other members get no USER_UPDATE
     * for it because sendingChanged is not called. In GME, Pause suspends the whole audio engine,
     * both capture and playback.
     */
    public synchronized int Pause() {
        if (mAppId == null) {
            return AV_ERR_CONTEXT_NOT_START;
        }
        mPaused = true;
        return 0;
    }

    public synchronized int Resume() {
        if (mAppId == null) {
            return AV_ERR_CONTEXT_NOT_START;
        }
        mPaused = false;
        return 0;
    }

    /** Hands the waiting events, in order, to the delegate on the calling thread. */
    public void Poll() {
        String finished = mAudioEffectCtrl.takeFinished();
        if (finished != null) {
            queue(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH, new Intent().putExtra("result", AV_OK).putExtra("file_path", finished));
        }
        queueVolumes();
        ITMGDelegate delegate;
        synchronized (this) {
            delegate = mDelegate;
        }
        for (Object[] event; (event = mEvents.poll()) != null; ) {
            if (delegate != null) {
                delegate.OnEvent((ITMG_MAIN_EVENT_TYPE) event[0], (Intent) event[1]);
            }
        }
    }

    private void queueVolumes() {
        String room;
        long interval = mAudioCtrl.trackingIntervalMs();
        synchronized (this) {
            long now = SystemClock.uptimeMillis();
            if (mRoom == null || interval <= 0 || now - mLastVolumesAt < interval) {
                return;
            }
            mLastVolumesAt = now;
            room = mRoom;
        }
        Intent volumes = new Intent();
        for (VoiceRooms.Member member : VoiceRooms.members(room)) {
            if (member.isSending() && (member == mMember || !mAudioCtrl.isBlackListed(member.memberId()))) {
                volumes.putExtra(member.memberId(), Math.round(member.sentLevel() * 100));
            }
        }
        queue(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_VOLUMES, volumes);
    }

    private void queue(ITMG_MAIN_EVENT_TYPE type, Intent data) {
        mEvents.add(new Object[]{type, data});
    }

    void sendingChanged() {
        String room;
        synchronized (this) {
            room = mRoom;
        }
        if (room != null) {
            VoiceRooms.sendingChanged(room, mMember);
        }
    }

    private void userUpdate(int eventId, VoiceRooms.Member other) {
        queue(ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE, new Intent()
                .putExtra("event_id", eventId).putExtra("user_list", new String[]{other.memberId()}));
    }

    /** This device in its room, as the other members see it. */
    private class LocalMember implements VoiceRooms.Member {
        @Override
        public String memberId() {
            synchronized (ITMGContext.this) {
                return mOpenId;
            }
        }

        @Override
        public boolean isSending() {
            synchronized (ITMGContext.this) {
                return mRoom != null && !mPaused && mAudioCtrl.isSending();
            }
        }

        @Override
        public float sentLevel() {
            return isSending() ? mAudioEffectCtrl.sentLevel() : 0f;
        }

        @Override
        public void onMemberJoined(VoiceRooms.Member other) {
            userUpdate(1, other);
            if (other.isSending()) {
                userUpdate(5, other);
            }
        }

        @Override
        public void onMemberLeft(VoiceRooms.Member other) {
            userUpdate(2, other);
        }

        @Override
        public void onMemberSendingChanged(VoiceRooms.Member other) {
            userUpdate(other.isSending() ? 5 : 6, other);
        }
    }
}
