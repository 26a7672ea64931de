package com.velvidex.module.zimapi.callback;

import com.velvidex.module.zimapi.bean.ZIMConversationResult;

/**
 * onSyncServerStart comes first, then either onSyncServerFinish or onSyncServerFailed. After a
 * failure the conversation list gets no updates. The two counts in onUnReadMsgCount differ
 * whenever do-not-disturb conversations hold unread messages.
 */
public interface ZIMConversationListener {
    /**
     * 开始与服务器进行同步
     * <p>
     * 用户在登录成功之后，SDK 会自动与服务器进行同步，此过程中会产生一系列会话资料的变更，同步开始时会有此回调通知。
     */
    void onSyncServerStart();

    /**
     * 与服务器同步结束
     * <p>
     * 在与服务器同步结束后会收到这个回调，同步后，所有会话的资料和排序基本已完成整理。
     */
    void onSyncServerFinish();

    /**
     * 与服务器同步失败
     * <p>
     * 此时同步失败，会话列表将不能收到更新
     */
    void onSyncServerFailed();

    /**
     * 会话资料发生变化
     * <p>
     * 会话可能因为有新消息或者草稿导致排序发生变化，当前变化的新会话信息
     *
     * @param conversationList 会话列表
     */
    void onConversationChanged(ZIMConversationResult conversationList);

    /**
     * 有新会话（比如收到一个新同事发来的消息，就会生成一个新的会话）
     *
     * @param newConversationList 新会话列表
     */
    void onNewConversation(ZIMConversationResult newConversationList);

    /**
     * 消息未读总数发生变化
     * <p>
     * 如果想在 APP 的图标上显示所有消息的未读数，或者使用 TabBar 时想在 Tab 上显示所有未读数，那么通过此接口的回调即可获得最新的总未读数。
     *
     * @param totalCount              所有会话未读消息总数
     * @param filterUnreadMsgConvCount 不包含免打扰的会话未读计数。
     *                                <br/>例如：免打扰会打开的情况下，超级会话群A、超级会话群B、直播群C和普通会话群D、E，未读计数14，则通过这个接口拿到的会话未读数为6，即C+D+E的计数，通过getTotalUnreadMessageCount接口拿到14。
     */
    void onUnReadMsgCount(int totalCount, int filterUnreadMsgConvCount);

    /**
     * 会话的关系链发生变化回调
     * 会话关系链包括置顶和草稿 当前提供拉取和设置操作 对会话相关的关系变化将会作此回调
     * <p>
     * 关于会话置顶和草稿 如果您只希望会话置顶或者草稿提供拉取和设置功能，比如只有在用户触发置顶或者编辑草稿的时候进行设置，那么该回调可以忽略。如果您希望在多端同步置顶和草稿，那么在会话置顶和草稿发生变换的时候可以通过拉取接口获取到全量的置顶和草稿列表
     */
    void onConversationRelationChange();
}
