/*
 * Keeps the current user's contacts in memory as a ConcurrentHashMap keyed by Long, together with
 * a last-update time, both held in one ZData object. The friend, black, follow and fans lists are
 * each filtered from that map by a fixed friendType code. reset swaps in a fresh ZData rather than
 * clearing the old one.
 */
package com.velvidex.module.zimimpl.session;

import com.velvidex.module.zimapi.IZIMSession;
import com.velvidex.module.zimapi.bean.ZIMUserProfile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ZIMSession implements IZIMSession {

    private ZData mData = new ZData();

    @Override
    public void reset() {
        // Any map a caller got earlier from getContacts still refers to the old ZData and keeps
        // its entries.
        mData = new ZData();
    }

    @Override
    public void clearContacts() {
        mData.contacts.clear();
    }

    @Override
    public List<ZIMUserProfile> getFriendList() {
        return getContactByType(2);
    }

    @Override
    public List<ZIMUserProfile> getBlackList() {
        return getContactByType(-1);
    }

    @Override
    public List<ZIMUserProfile> getFollowList() {
        return getContactByType(1);
    }

    @Override
    public List<ZIMUserProfile> getFansList() {
        return getContactByType(5);
    }

    /**
     * Does a full scan on every call and returns a new list, which is empty when no contact has
     * the type. The ConcurrentHashMap iterator does not throw if the map changes during the scan.
     */
    private List<ZIMUserProfile> getContactByType(int type){
        List<ZIMUserProfile> items = new ArrayList<ZIMUserProfile>();
        Iterator<Map.Entry<Long,ZIMUserProfile>> iterable = mData.contacts.entrySet().iterator();
        while(iterable.hasNext()) {
            Map.Entry<Long,ZIMUserProfile> item = iterable.next();
            if(item.getValue().getFriendType() == type) {
                items.add(item.getValue());
            }
        }
        return items;
    }

    @Override
    public Map<Long, ZIMUserProfile> getContacts() {
        // Returns the live map, so changes made by the caller change the session itself.
        return mData.contacts;
    }

    @Override
    public long getUpdateTime() {
        return mData.updateTime;
    }

    @Override
    public void setUpdateTime(long updateTime) {
        mData.updateTime = updateTime;
    }

    static class ZData {
        // 用户数据记录关系表
        Map<Long,ZIMUserProfile> contacts = new ConcurrentHashMap<Long, ZIMUserProfile>();

        // 最近更新
        long updateTime;
    }
}
