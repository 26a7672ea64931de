package com.velvidex.module.zimapi.bean;

/**
 * The answer to a relation operation on userId (resultCode 0: done).
 */
public class ZIMFriendOptRsultInfo {
    private int resultCode;
    private long userId;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
