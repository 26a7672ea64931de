package com.velvidex.module.zimapi.callback;

import com.velvidex.module.zimapi.bean.ZIMContactOnlineInfo;
import com.velvidex.module.zimapi.bean.ZIMUserProfile;

import java.util.List;

/**
 * This is an abstract class rather than an interface, so an implementer must extend it, cannot
 * extend any other class, and must override every method. Add callbacks pass full profiles and an
 * isDataFinished flag, while delete callbacks pass only user IDs as Long. The load callbacks take
 * the contact sync's update time as a boxed Long.
 */
public abstract class ZIMFriendShipListener {


    /**
     * 好友信息发生变化
     *
     * @param list 好友列表
     */
    public abstract void onFriendInfoChanged(List<ZIMUserProfile> list);

    /**
     * 添加好友时的通知，当有人在您之前添加好友，该回调会通知到您，含增量信息
     * @param infoList 好友资料
     */
    public abstract void onFriendListAdded( List<ZIMUserProfile> infoList, boolean isDataFinished);

    /**
     * 删除指定的好友
     *
     * @param userIDList 用户ID列表
     */
    public abstract void onFriendListDeleted(List<Long> userIDList );

    /**
     * 刷新好友数据开始时回调
     * @param updateTime 同步的更新时间
     */
    public abstract void onLoadStart(Long updateTime);

    /**
     * 刷新好友数据到某一个状态
     * @param updateTime 同步的更新时间
     */
    public abstract void onLoadProcessing(Long updateTime);

    /**
     * 刷新好友状态结束、
     * @param updateTime 同步的更新时间
     */
    public abstract void onLoadFinish(Long updateTime) ;

    /**
     * 刷新失败
     * @param updateTime 同步的更新时间
     */
    public abstract void onLoadError(Long updateTime);

    /**
     * 黑名单添加，SDK通知广播接口（全量回调）
     */
    public abstract void onBlackListAdded(List< ZIMUserProfile> infoList, boolean isDataFinished);

    /**
     * 黑名单删除（全量回调）
     */
    public abstract void  onBlackListDeleted(List<Long> userIDList);

    /**
     * 关注列表新增（全量回调）
     */
    public abstract void onFollowListAdded(List<ZIMUserProfile> infoList, boolean isDataFinished);

    /**
     * 关注列表删除（全量回调）
     * <p>
     * userIDList 您从关注列表删除的用户 ID 数组
     */
    public abstract void onFollowListDeleted(List<Long> userIDList);

    /**
     * 粉丝列表新增（全量回调）
     */
    public abstract void onFansListAdded(List<ZIMUserProfile> infoList, boolean isDataFinished);

    /**
     * 粉丝列表删除（全量回调）
     *  userIDList 您从粉丝列表删除的用户 ID 数组
     */
    public abstract void onFansListDeleted(List<Long> userIDList);

    /**
     * 好友在线信息更新通知
     *  @param type 在线类型
     *  @param onlineInfoList 在线信息列表
     *  @param isFinish 是否结束
     */
    public abstract void onOnlineUpdate(int type, List<ZIMContactOnlineInfo> onlineInfoList, boolean isFinish);

}
