/*
 * Models a contact or the signed-in user, built either through setters or by parseData from server
 * Friender rows. parseData copies each row's fields and adds the sync time, a sort key from name
 * and alias, and app-defined extra bytes from the config callback. It then sorts the rows into
 * keep and delete lists by each row's delete flag.
 */
package com.velvidex.module.zimapi.bean;

import com.velvidex.module.zimapi.config.ZIMSdkConfig;
import com.velvidex.module.zimimpl.db.ZIMDbItemUtil;

import java.util.ArrayList;
import java.util.List;

import pb.nano.FriendExt;

/**
 * A contact (or the signed-in user): the profile the server sends as a Friender, plus the local
 * sort key and times. friendType: 2 friend, 1 follow, 5 fans, -1 black list.
 */
public class ZIMUserProfile {
    private long id;
    private long id2;
    private String name;
    private String aliasName;
    private String faceIcon;
    private int gender;
    private String signature;
    private long flag;
    private long roomId;
    private boolean online;
    /**
     * App-defined bytes from ConfigCallback.getExtraData, stored with the contact.
     */
    private byte[] extraData;
    private int friendType;
    /**
     * Built from name and alias by ZIMDbItemUtil.getSortKey when parsed.
     */
    private String sortKey;
    /**
     * The sync time passed to parseData, shared by every row of one call; the row's own change
     * time goes to createdTime.
     */
    private long updateTime;
    private long createdTime;
    private int viewStyleType;

    /**
     * Contacts to keep and contacts to delete, from one list of server rows.
     */
    public static class ProfileParseResult {
        /**
         * Both lists start empty and parseData only appends, so an empty input array gives two
         * empty lists.
         */
        private final List<ZIMUserProfile> users = new ArrayList<>();
        private final List<ZIMUserProfile> deleteUsers = new ArrayList<>();

        public List<ZIMUserProfile> getUsers() {
            return users;
        }

        public List<ZIMUserProfile> getDeleteUsers() {
            return deleteUsers;
        }
    }

    /**
     * updateTime is the sync time the rows belong to; createdTime is each row's own change time.
     */
    public static ProfileParseResult parseData(FriendExt.Friender[] list, long updateTime, ZIMSdkConfig.ConfigCallback callback) {
        ProfileParseResult result = new ProfileParseResult();
        // A null array throws NullPointerException here. Rows are not merged, so two rows with the
        // same id give two entries.
        for (FriendExt.Friender f : list) {
            ZIMUserProfile p = new ZIMUserProfile();
            p.id = f.id;
            p.id2 = f.id2;
            p.name = f.name;
            p.aliasName = f.alias;
            p.faceIcon = f.icon;
            p.gender = f.sex;
            p.signature = f.signature;
            p.flag = f.flag;
            p.roomId = f.roomId;
            p.online = f.online;
            // Kept as the raw server type, read with the meanings listed in the class comment.
            p.friendType = f.type;
            p.createdTime = f.created;
            p.updateTime = updateTime;
            p.sortKey = ZIMDbItemUtil.getSortKey(f.name, f.alias);
            // Every parsed contact gets this same fixed view style.
            p.viewStyleType = 16;
            // The callback is called once per row, so a null callback throws NullPointerException
            // on the first row. The next line routes the row by isDelete, true to deleteUsers and
            // false to users, in input order.
            p.extraData = callback.getExtraData(f);
            (f.isDelete ? result.deleteUsers : result.users).add(p);
        }
        return result;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId2() {
        return id2;
    }

    public void setId2(long id2) {
        this.id2 = id2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getFaceIcon() {
        return faceIcon;
    }

    public void setFaceIcon(String faceIcon) {
        this.faceIcon = faceIcon;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getViewStyleType() {
        return viewStyleType;
    }

    public void setViewStyleType(int viewStyleType) {
        this.viewStyleType = viewStyleType;
    }
}
