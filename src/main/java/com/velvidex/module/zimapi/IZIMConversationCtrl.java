package com.velvidex.module.zimapi;

import com.tencent.imsdk.TIMConversationType;
import com.velvidex.module.zimapi.bean.ZIMConversationResult;
import com.velvidex.module.zimapi.callback.ZIMCallback;
import com.velvidex.module.zimapi.callback.ZIMConversationListener;
import com.velvidex.module.zimapi.callback.ZIMValueCallback;

/**
 * setConversationDraft is keyed by a Tencent IM TIMConversationType plus a receiver. The other
 * methods take only a receiver ID.
 */
public interface IZIMConversationCtrl {

    /**
     * A listener stays registered until the same instance is passed to removeConversationListener.
     */
    void addConversationListener(ZIMConversationListener listener);

    void removeConversationListener(ZIMConversationListener listener);

    // 用户设置草稿
    void setConversationDraft(TIMConversationType type, String receiver, String draftText, ZIMCallback callback);

    /**
     * 拉取会话列表，返回的会话列表是按照最后一条消息的时间戳进行降序排序
     * @param seq 用于标记拉取下一页的位置，第一页可以传 0，回调里面会返回下一页的位置。
     * @param count 拉取的个数。
     * @return void
     */
    void getConversationList(long seq, int count, ZIMValueCallback<ZIMConversationResult> value);

    /**
     * 清除指定会话的未读消息数量，sdk会将其已读并在存储中持久化保存，更新会话列表 UI。
     * @param receiver 会话 ID（群聊为群 ID，单聊为对方用户 ID）。
     * @return void
     */
    void clearConversation(String receiver, ZIMCallback callback);

    /**
     * 从本地存储删除指定的会话，同时也会删除会话中的历史消息。
     * @param receiver 会话 ID（群聊为群 ID，单聊为对方用户 ID）。
     * @return void
     */
    void deleteConversation(String receiver, ZIMCallback callback);

}
