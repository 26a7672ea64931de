package com.velvidex.module.zimapi;

import android.content.Context;

import com.velvidex.module.zimapi.config.ZIMUserConfig;

/**
 * Hands out the offline push, friendship, conversation and chat message controllers. It also
 * receives login and logout notifications for the current user.
 */
public interface IZIMBasicMgr {

    /**
     * 获取ZIMUserConfig
     */
    ZIMUserConfig getUserConfig();

    /**
     * 保存ZIMUserConfig
     * @param userConfig
     */
    void setUserConfig(ZIMUserConfig userConfig);

    /**
     * 获取离线推送模块
     * @return IZIMOfflinePushCtrl
     */
    IZIMOfflinePushCtrl getOfflinePushCtrl();


    /**
     * 获取IM好友关系模块
     * @return IZIMFriendShipCtrl
     */
    IZIMFriendShipCtrl getFriendshipCtrl();


    /**
     * 获取会话模块
     * @return IZIMConversationCtrl
     */
    IZIMConversationCtrl getConversationCtrl();

    /**
     * 获取聊天消息模块
     * @return IZIMChatMessageCtrl
     */
    IZIMChatMessageCtrl getChatMessageCtrl();

    /**
     * 登录成功以后
     * @param context
     * @param uid
     * @param yunxinId
     */
    void onLogin(Context context, long uid, String yunxinId);

    /**
     * 注销登录成功以后
     */
    void onLogout();

}
