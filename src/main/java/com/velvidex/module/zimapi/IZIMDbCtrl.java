/*
 * Contract for a per-user local cache of contacts and relations. After onLogin, callers list,
 * search, update and delete cached profiles, and results arrive through ZIMValueCallback or
 * ZIMCallback, not return values. deleteDb clears the current user's cache.
 */
package com.velvidex.module.zimapi;

import android.content.Context;

import com.velvidex.module.zimapi.bean.ZIMSearchResult;
import com.velvidex.module.zimapi.bean.ZIMUserProfile;
import com.velvidex.module.zimapi.callback.ZIMCallback;
import com.velvidex.module.zimapi.callback.ZIMValueCallback;

import java.util.List;

/**
 * 本地数据缓存接口功能
 */
public interface IZIMDbCtrl {

    /**
     * Receives the logged-in user's uid and yunxinId along with a Context, ahead of the cache
     * operations below.
     */
    void onLogin(Context context, long uid, String yunxinId);

    /**
     * 清除当前用户缓存
     */
    void deleteDb();

    /**
     * 联系人列表
     */
    void getContactListFromDb(ZIMValueCallback<List<ZIMUserProfile>> callback);

    /**
     * 获取最新时间戳
     */
    void getLatestUpdateTime(ZIMValueCallback<Long> callback);

    /**
     * 删除指定好友关系
     * @param uid
     * @param relationStatus
     */
    void deleteItemFromDb(long uid, Integer relationStatus);

    /**
     * 删除指定表item
     * @param table 表名
     * @param uid
     */
    void deleteItem(String table, long uid);

    /**
     * 本地数据库修改关好好友状态
     * @param table
     * @param relationInfo
     */
    void updateItem(String table, ZIMUserProfile relationInfo);

    /**
     * 根据关键字查询本地数据库
     */
    void searchLocalContactByKeyWords(String keyword,
                                      int start,
                                      int size,
                                      ZIMValueCallback<List<ZIMSearchResult>> callback);

    // 批量增删缓存
    void batchOptUsers(List<ZIMUserProfile> addUsers, List<ZIMUserProfile> deleteUsers, ZIMCallback callback);

}
