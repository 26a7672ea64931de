/*
 * Carries one batch of relationship changes as eight lists: for friends, follows, fans and
 * blacklisted users, one list of added profiles and one list of removed ids. The constructor
 * stores each list reference as given, null included, and the getters return those same
 * references, so every holder shares the lists and can change them.
 */
package com.velvidex.module.zimimpl.mgr.ctrl;

import com.velvidex.module.zimapi.bean.ZIMUserProfile;

import java.util.List;

class ZIMNotifyResult {
    public List<ZIMUserProfile> getAddFriends() {
        return mAddFriends;
    }

    public List<Long> getDeleteFriends() {
        return mDeleteFriends;
    }

    public List<ZIMUserProfile> getAddFollows() {
        return mAddFollows;
    }

    public List<Long> getDeleteFollows() {
        return mDeleteFollows;
    }

    public List<ZIMUserProfile> getAddFans() {
        return mAddFans;
    }

    public List<Long> getDeleteFans() {
        return mDeleteFans;
    }

    public List<ZIMUserProfile> getAddBlacks() {
        return mAddBlacks;
    }

    public List<Long> getDeleteBlacks() {
        return mDeleteBlacks;
    }

    private List<ZIMUserProfile> mAddFriends;
    private List<Long> mDeleteFriends;

    private List<ZIMUserProfile> mAddFollows;
    private List<Long> mDeleteFollows;

    private List<ZIMUserProfile> mAddFans;
    private List<Long> mDeleteFans;

    private List<ZIMUserProfile> mAddBlacks;
    private List<Long> mDeleteBlacks;

    /**
     * Arguments come in add-then-delete pairs, in the order friends, follows, fans, blacks.
     */
    public ZIMNotifyResult(List<ZIMUserProfile> addFriends, List<Long> deleteFriends, List<ZIMUserProfile> addFollows, List<Long> deleteFollows, List<ZIMUserProfile> addFans, List<Long> deleteFans, List<ZIMUserProfile> addBlacks, List<Long> deleteBlacks) {
        mAddFriends = addFriends;
        mDeleteFriends = deleteFriends;

        mAddFollows = addFollows;
        mDeleteFollows = deleteFollows;

        mAddFans = addFans;
        mDeleteFans = deleteFans;

        mAddBlacks = addBlacks;
        mDeleteBlacks = deleteBlacks;
    }

}
