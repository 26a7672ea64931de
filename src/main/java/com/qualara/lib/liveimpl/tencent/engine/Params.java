/*
 * Decodes the extras of voice-engine event Intents into small holder objects, with one parse
 * method per event kind. Each parse method writes into a single static instance of its holder and
 * returns that same instance. A second parse of the same kind therefore overwrites what an earlier
 * caller received, so callers should read the fields before the next parse. Missing extras fall
 * back to fixed defaults, mostly -1 for result and error codes, so an absent code never looks like
 * success (0).
 */
package com.qualara.lib.liveimpl.tencent.engine;

import android.content.Intent;

public class Params {

    public static class MainParams {
        public int resultCode;
        public String errorInfo;
    }

    /**
     * Shared instance reused by every parseIntentParams call, including the enter, exit and
     * disconnect cases in TMGEventHandler.
     */
    public static MainParams mainParams = new MainParams();

    public static MainParams parseIntentParams(Intent intent) {
        // A missing "result" extra reads as -1, so callers that test for 0 treat an absent result
        // as a failure.
        mainParams.resultCode = intent.getIntExtra("result", -1);
        mainParams.errorInfo = intent.getStringExtra("error_info");
        return mainParams;
    }

    public static class UserInfoParams {
        public String[] players;
        public int eventId;
    }

    public static UserInfoParams userInfoParams = new UserInfoParams();

    public static UserInfoParams parseIntentUserInfoParams(Intent intent) {
        // eventId falls back to 0, which matches none of the ids TMGEventHandler acts on (1, 2, 5,
        // 6); players is null when there is no "user_list" extra.
        userInfoParams.eventId = intent.getIntExtra("event_id", 0);
        userInfoParams.players = intent.getStringArrayExtra("user_list");
        return userInfoParams;
    }

    public static class AudioDeviceParams {
        public int errorCode;
        public boolean state;
    }
    public static AudioDeviceParams audioDeviceParams = new AudioDeviceParams();

    public static AudioDeviceParams parseIntentAudioDeviceParams(Intent intent) {
        // An absent error code reads as -1 and an absent state as false.
        audioDeviceParams.errorCode = intent.getIntExtra("audio_errcode", -1);
        audioDeviceParams.state = intent.getBooleanExtra("audio_state", false);
        return audioDeviceParams;
    }

    public static class RoomTypeParams {
        public int result;
        public int newRoomType;
        public String errorInfo;
    }

    public static RoomTypeParams roomTypeParams = new RoomTypeParams();

    public static RoomTypeParams parseIntentRoomTypeParams(Intent intent) {
        // Uses the same "result" and "error_info" keys as MainParams; newRoomType is -1 when its
        // extra is absent.
        roomTypeParams.result = intent.getIntExtra("result", -1);
        roomTypeParams.errorInfo = intent.getStringExtra("error_info");
        roomTypeParams.newRoomType = intent.getIntExtra("new_room_type", -1);
        return roomTypeParams;
    }

    public static class PlayParams {
        public int result;
        public String filePath;
    }

    public static PlayParams playParams = new PlayParams();

    public static PlayParams parseIntentPlayParams(Intent intent) {
        playParams.result = intent.getIntExtra("result", -1);
        playParams.filePath = intent.getStringExtra("file_path");
        return playParams;
    }

    public static class NetWorkParams {
        public int weight;
        public double floss;
        public int delay;
    }

    public static NetWorkParams netWorkParams = new NetWorkParams();

    public static NetWorkParams parseIntentNetWorkParams(Intent intent) {
        netWorkParams.weight = intent.getIntExtra("weight", -1);
        // Loss is read as a double defaulting to 0, delay defaults to 0 and weight to -1.
        netWorkParams.floss = intent.getDoubleExtra("loss", 0);
        netWorkParams.delay = intent.getIntExtra("delay", 0);
        return netWorkParams;
    }

}
