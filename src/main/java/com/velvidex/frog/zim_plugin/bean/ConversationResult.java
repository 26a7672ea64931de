/*
 * Holds two lists of wrapped conversations, one for friends and one for strangers, set through the
 * constructor or the setters.
 */
package com.velvidex.frog.zim_plugin.bean;

import java.util.ArrayList;
import java.util.List;

public class ConversationResult {
    /**
     * Package-private, so classes in the same package can read or replace these lists without the
     * accessors.
     */
    List<WraperConversation> mFriendConversations;
    List<WraperConversation> mStrangeConversations;


    public List<WraperConversation> getFriendConversations() {
        return mFriendConversations;
    }

    public void setFriendConversations(List<WraperConversation> friendConversations) {
        mFriendConversations = friendConversations;
    }

    public List<WraperConversation> getStrangeConversations() {
        return mStrangeConversations;
    }

    public void setStrangeConversations(List<WraperConversation> strangeConversations) {
        mStrangeConversations = strangeConversations;
    }

    /**
     * Keeps the given lists themselves, not copies, so later changes by the caller show through
     * the getters.
     */
    public ConversationResult(ArrayList<WraperConversation> friendConversations, ArrayList<WraperConversation> strangeConversations) {
        mFriendConversations = friendConversations;
        mStrangeConversations = strangeConversations;
    }
}
