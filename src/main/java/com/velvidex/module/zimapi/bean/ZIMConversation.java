package com.velvidex.module.zimapi.bean;

import com.tencent.imsdk.v2.V2TIMConversation;

/**
 * An SDK conversation with the alias the user gave its peer, if any.
 */
public class ZIMConversation {
    private final String aliasName;
    private final V2TIMConversation conversation;

    public ZIMConversation(String aliasName, V2TIMConversation conversation) {
        this.aliasName = aliasName;
        this.conversation = conversation;
    }

    public String getAliasName() {
        return aliasName;
    }

    public V2TIMConversation getConversation() {
        return conversation;
    }
}
