/*
 * Wraps an SDK message and pairs it with a settable view style; the name, sender and ID getters
 * read straight through to the wrapped message, which is fixed at construction.
 */
package com.velvidex.module.zimapi.bean;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * An SDK message with the view style the IM layer gives it (ZIMUIStyleConstant).
 */
public class ZIMMessage {
    private final V2TIMMessage msg;
    private int viewStyleType;

    public ZIMMessage(V2TIMMessage msg) {
        this.msg = msg;
    }

    public V2TIMMessage getMsg() {
        return msg;
    }

    public int getViewStyleType() {
        return viewStyleType;
    }

    /**
     * Stays 0 until a caller sets it; nothing here checks the value against a range.
     */
    public void setViewStyleType(int viewStyleType) {
        this.viewStyleType = viewStyleType;
    }

    public String getNickName() {
        return msg.getNickName();
    }

    public String getSender() {
        return msg.getSender();
    }

    public String getMsgID() {
        return msg.getMsgID();
    }
}
