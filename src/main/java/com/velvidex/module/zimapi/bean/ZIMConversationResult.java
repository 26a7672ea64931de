/*
 * One page of conversations held in three lists fixed at construction, plus a finish flag that is
 * set later. The lists are stored as given, so later changes the caller makes to them show here
 * too.
 */
package com.velvidex.module.zimapi.bean;

import java.util.List;

/**
 * One page of conversations, split into those with friends and those with strangers.
 */
public class ZIMConversationResult {
    private final List<ZIMConversation> conversationList;
    private final List<ZIMConversation> friendConversationList;
    private final List<ZIMConversation> strangeConversationList;
    /**
     * False until setFinish is called; the constructor leaves it unset.
     */
    private boolean finish;

    public ZIMConversationResult(List<ZIMConversation> conversationList, List<ZIMConversation> friendConversationList,
            List<ZIMConversation> strangeConversationList) {
        this.conversationList = conversationList;
        this.friendConversationList = friendConversationList;
        this.strangeConversationList = strangeConversationList;
    }

    public List<ZIMConversation> getFriendConversationList() {
        return friendConversationList;
    }

    public List<ZIMConversation> getStrangeConversationList() {
        return strangeConversationList;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
