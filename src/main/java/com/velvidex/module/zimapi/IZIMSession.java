/*
 * Session state contract: an update timestamp, a contacts map keyed by Long id, friend, follow,
 * fans and black-list views, plus clearContacts and reset.
 */
package com.velvidex.module.zimapi;

import com.velvidex.module.zimapi.bean.ZIMUserProfile;

import java.util.List;
import java.util.Map;

public interface IZIMSession {

    void setUpdateTime(long updateTime);

    long getUpdateTime();

    Map<Long, ZIMUserProfile> getContacts();

    void clearContacts();

    void reset();

    List<ZIMUserProfile> getFriendList();

    List<ZIMUserProfile> getFollowList();

    List<ZIMUserProfile> getFansList();

    List<ZIMUserProfile> getBlackList();

}
