package com.velvidex.module.zimapi;

import android.content.Context;

import com.velvidex.module.zimapi.bean.ZIMFriendOptRsultInfo;
import com.velvidex.module.zimapi.bean.ZIMSearchResult;
import com.velvidex.module.zimapi.bean.ZIMUserProfile;
import com.velvidex.module.zimapi.callback.ZIMCallback;
import com.velvidex.module.zimapi.callback.ZIMFriendShipListener;
import com.velvidex.module.zimapi.callback.ZIMValueCallback;

import java.util.List;

/**
 * 功能接口:关注、粉丝、黑名单管理
 */
public interface IZIMFriendShipCtrl {

    /**
     * The four list getters and the is* checks return without a callback, so they answer from
     * state held on this side. onLogin and onLogout bracket the user that state belongs to.
     */
    void onLogin(Context context, long uid, String yunxinId);

    /**
     * Logout is separate from deleteDb, which is the call that clears the local database.
     */
    void onLogout();

    /**
     * 批量做关系操作
     */
    void batchOpTFriendShip(long[] friends, int relationType);

    /**
     * 关注对方
     * @param uid
     * @param callback
     */
    void addToFollowList(long uid, ZIMValueCallback<ZIMFriendOptRsultInfo> callback);


    /**
     * 取消关注
     * @param uid
     * @param callback
     */
    void deleteFromFollowList(long uid, ZIMValueCallback<ZIMFriendOptRsultInfo> callback);

    /**
     * 拉入黑名单
     * @param uid
     * @param callback
     */
    void addToBlackList(long uid, ZIMValueCallback<ZIMFriendOptRsultInfo> callback);


    /**
     * 移出黑名单
     * @param uid
     * @param callback
     */
    void deleteFromBlackList(long uid, ZIMValueCallback<ZIMFriendOptRsultInfo> callback);

    /**
     * 修改IM备注
     * @param uid
     * @param name
     * @param callback
     */
    void modifyFriendAliasName(long uid, String name, ZIMCallback callback);

    /**
     * 监听IM好友关系变化
     * @param imFriendShipListener
     */
    void addFriendShipListener(ZIMFriendShipListener imFriendShipListener);

    /**
     * 清除监听
     * @param imFriendShipListener
     */
    void removeFriendShipListener(ZIMFriendShipListener imFriendShipListener);

    /**
     * 获取好友列表(双向)
     * @return
     */
    List<ZIMUserProfile> getFriendList();


    /**
     * 获取关注列表(单向)
     * @return
     */
    List<ZIMUserProfile> getFollowList();


    /**
     * 获取粉丝列表(单向)
     * @return
     */
    List<ZIMUserProfile> getFansList();


    /**
     * 获取黑名单列表(单向)
     * @return
     */
    List<ZIMUserProfile> getBlackList();

    /**
     * 当前uid是否有被对方关注
     * @param uid
     * @return 当前uid是否有被对方关注
     */
    boolean isFollow(long uid);

    /**
     * 对方是否关注当前uid
     * @param uid
     * @return 当前uid是否有被对方关注
     */
    boolean isFans(long uid);

    /**
     * 是否好友关系
     * @param uid
     * @return 是否好友关系
     */
    boolean isFriend(long uid);

    /**
     * 是否黑名单
     * @param uid
     * @return 当前uid是否有被对方拉黑
     */
    boolean isBlackList(long uid);

    /**
     * @param type
     * @param relationInfo
     */
    void modifyFriendInfo(int type, ZIMUserProfile relationInfo);

    /**
     * 查询本地数据库
     * @return ZIMUserProfile
     */
    ZIMUserProfile searchLocalContactById(long uid);

    /**
     * 根据关键字查询本地数据库
     */
    void searchLocalContactByKeyWords(String keyword,
                                      int start,
                                      int size,
                                      ZIMValueCallback<List<ZIMSearchResult>> callback);


    /**
     * 查询关注列表中在线人员
     * @param type 查询类型
     */
    void queryContactOnlineList(int type);

    /**
     * 清除本地数据库，用户重新登录跟新列表
     */
    void deleteDb();

}
