/*
 * A fixed record of one contact's room placement, holding the room id, the player id and the room
 * name, all set once in the constructor.
 */
package com.velvidex.module.zimapi.bean;

/**
 * A contact in a room (roomId 0: out of any room).
 */
public class ZIMContactOnlineInfo {
    private final long roomId;
    private final long playerId;
    private final String roomName;

    public ZIMContactOnlineInfo(long roomId, long playerId, String roomName) {
        this.roomId = roomId;
        this.playerId = playerId;
        this.roomName = roomName;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getPlayerId() {
        return playerId;
    }

    public String getRoomName() {
        return roomName;
    }
}
