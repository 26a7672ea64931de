/*
 * Receives Tencent TMG engine callbacks and turns them into TMGManager calls or LiveEvent messages
 * sent through CoreUtils. OnEvent only posts each callback to the manager's handler, and doEvent
 * then does the work there by switching on the event type and decoding the Intent with the shared
 * Params parsers. Room enter, exit, room-type and disconnect outcomes go to TMGManager. Member
 * sound changes, accompaniment completion, network delay and per-user volumes become broadcast
 * events.
 */
package com.qualara.lib.liveimpl.tencent.engine;

import android.content.Intent;
import android.os.Bundle;

import com.qualara.lib.liveapi.LiveEvent;
import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.LimitClickUtils;
import com.tencent.TMG.ITMGContext;

import java.util.Set;

public class TMGEventHandler extends ITMGContext.ITMGDelegate {

    private String TAG = "TMGEventHandler";

    private TMGManager mTMGManager;

    /**
     * Throttle used only by onVolume to limit volume logging.
     */
    private LimitClickUtils mLimitUtils = new LimitClickUtils();

    public TMGEventHandler(TMGManager TMGManager) {
        mTMGManager = TMGManager;
    }

    @Override
    public void OnEvent(final ITMGContext.ITMG_MAIN_EVENT_TYPE type, final Intent data) {
        // Posting moves handling off the SDK callback thread onto the manager's handler, so
        // getHandler must return a handler before callbacks arrive.
        mTMGManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                doEvent(type, data);
            }
        });
    }

    public void doEvent(final ITMGContext.ITMG_MAIN_EVENT_TYPE type, final Intent intent) {
        // doEvent is public and may also be called directly, so the manager is checked here rather
        // than in OnEvent.
        if(mTMGManager == null) {
            L.warn(TAG,"OnEvent mTMGManager is null.");
            return;
        }
        switch (type) {
            case ITMG_MAIN_EVENT_TYPE_ENTER_ROOM:
                Params.MainParams mainParams = Params.parseIntentParams(intent);
                if(mainParams != null) {
                    L.info(TAG,"OnEvent enter room, result code: " + mainParams.resultCode + ", result msg: " + mainParams.errorInfo);
                    // A result code of 0 is a successful join; any other code, including the -1
                    // default for a missing extra, is passed on as a failure with that code.
                    if(mainParams.resultCode == 0) {
                        mTMGManager.onJoinChannelSuccess();
                    } else {
                        mTMGManager.onJoinChannelFail(mainParams.resultCode);
                    }
                }
                break;
            case ITMG_MAIN_EVENT_TYPE_EXIT_ROOM:
                // Leaving is reported as successful before the Intent is decoded and whatever its
                // result code; the parsed values are only logged.
                mTMGManager.onLeaveChannelSuccess();
                Params.MainParams exitMainParams = Params.parseIntentParams(intent);
                if (exitMainParams != null) {
                    L.info(TAG,"OnEvent exit room , result code: " + exitMainParams.resultCode + ", result msg: " + exitMainParams.errorInfo);
                }
                break;

            case ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_TYPE:
                Params.RoomTypeParams roomTypeParams = Params.parseIntentRoomTypeParams(intent);
                if(roomTypeParams != null) {
                    L.info(TAG,"OnEvent change room type result, result code: " + roomTypeParams.result + ", result msg: " + roomTypeParams.errorInfo);
                    // Only a successful change (result 0) passes the new room type to the manager;
                    // any other result is just logged.
                    if(roomTypeParams.result == 0) {
                        mTMGManager.onChangeRoomType(roomTypeParams.newRoomType);
                    }
                }
                break;

            case ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT:
                Params.MainParams disConnectMainParams = Params.parseIntentParams(intent);
                if(disConnectMainParams != null) {
                    L.info(TAG,"OnEvent room is disconnect, error code: " + disConnectMainParams.resultCode + ", error msg: " + disConnectMainParams.errorInfo);
                    // Connection loss is reported only when the disconnect carries result 0; other
                    // codes are only logged.
                    if (disConnectMainParams.resultCode == 0) {
                        mTMGManager.onConnectLost();
                    }
                }
                break;

            case ITMG_MAIN_EVENT_TYPE_ACCOMPANY_FINISH:
                Params.PlayParams playParams = Params.parseIntentPlayParams(intent);
                if(playParams != null) {
                    L.info(TAG,"OnEvent room is disconnect, result code: " + playParams.result + ", result filePath: " + playParams.filePath);
                    if(playParams.result == 0) {
                        onAccompanyFinish();
                    }
                }
                break;

            case ITMG_MAIN_EVNET_TYPE_USER_UPDATE:
                Params.UserInfoParams userInfoParams = Params.parseIntentUserInfoParams(intent);
                if(userInfoParams != null) {
                    // eventId selects the member change: 1 join, 2 leave, 5 start sound, 6 stop
                    // sound; any other id, such as the default 0, is ignored.
                    if(userInfoParams.eventId == 1) {
                        onPlayerJoin(userInfoParams.players);
                    } else if(userInfoParams.eventId == 2) {
                        onPlayerLeave(userInfoParams.players);
                    } else if(userInfoParams.eventId == 5) {
                        onPlayerStartSound(userInfoParams.players);
                    } else if(userInfoParams.eventId == 6) {
                        onPlayerStopSound(userInfoParams.players);
                    }
                }
                break;

            case ITMG_MAIN_EVENT_TYPE_CHANGE_ROOM_QUALITY:
                Params.NetWorkParams netWorkParams = Params.parseIntentNetWorkParams(intent);
                if(netWorkParams != null) {
                    onNetWorkQualityUpdate(netWorkParams);
                }
                break;

            case ITMG_MAIN_EVNET_TYPE_USER_VOLUMES:
                // extras map each user id to its current volume
                Bundle bundle = intent.getExtras();
                if(bundle != null) {
                    // Every extra in the bundle is treated as one user's volume entry.
                    Set<String> keys = bundle.keySet();
                    for(String key : keys) {
                        try {
                            // Each key is parsed as a long user id, and a non-numeric key is
                            // logged and skipped so the remaining users are still handled; each
                            // value is cast to Integer and unboxed.
                            onVolume(Long.parseLong(key), (Integer) bundle.get(key));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

        }
    }

    private void onAccompanyFinish() {
        L.info("LiveService", "onAccompanyFinish");
        CoreUtils.send(new LiveEvent.OnAudioMixingFinished());
    }

    private void onPlayerJoin(String[] memberIds) {
        // memberIds is iterated directly, so the Intent must have carried a "user_list" extra.
        for (String memberId : memberIds) {
            L.info("LiveService", "onPlayerJoin  %s", memberId);
        }
    }

    private void onPlayerLeave(String[] memberIds) {
        // Only logs; the member ids are not used.
        L.info("LiveService", "onPlayerLeave");
    }

    private void onPlayerStartSound(String[] memberIds) {
        for (String memberId : memberIds) {
            L.info("LiveService", "onPlayerStartSound %s", memberId);
            // Each id is parsed on its own, so a non-numeric id is skipped while the ids after it
            // still get their unmute event.
            try {
                CoreUtils.send(new LiveEvent.OnRemoteAudioMute(Long.parseLong(memberId), false));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void onPlayerStopSound(String[] memberIds) {
        for (String memberId : memberIds) {
            L.info("LiveService", "onPlayerStopSound %s", memberId);
            try {
                // A member that stops sound is marked muted and also gets a speaker volume of 0.
                CoreUtils.send(new LiveEvent.OnRemoteAudioMute(Long.parseLong(memberId), true));
                CoreUtils.send(new LiveEvent.OnSpeakerVolume(Long.parseLong(memberId), 0));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void onNetWorkQualityUpdate(Params.NetWorkParams params) {
        // Only the delay is forwarded, tagged with the source name "tmg"; weight and loss are
        // decoded but not used here.
        LiveEvent.OnAudioNetworkDelay event = new LiveEvent.OnAudioNetworkDelay("tmg", params.delay);
        CoreUtils.send(event);
    }

    private void onVolume(long userId, int volume) {
        // The log line is written only when checkForTime(3000) returns false, while the volume
        // event below is sent on every call.
        if (!mLimitUtils.checkForTime(3000)) {
            L.info(TAG, String.format("volume --> %s : %s ", userId, volume));
        }
        CoreUtils.send(new LiveEvent.OnSpeakerVolume(userId, volume));
    }

}
