package com.velvidex.module.zimapi.bean;

/**
 * A peer has read the messages sent to it up to timestamp.
 */
public class ZIMMessageReceipt {
    private final String userID;
    private final long timestamp;

    public ZIMMessageReceipt(String userID, long timestamp) {
        this.userID = userID;
        this.timestamp = timestamp;
    }
}
