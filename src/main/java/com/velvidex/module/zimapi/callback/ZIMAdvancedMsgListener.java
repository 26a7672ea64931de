package com.velvidex.module.zimapi.callback;

import com.velvidex.module.zimapi.bean.ZIMMessage;
import com.velvidex.module.zimapi.bean.ZIMMessageReceipt;

import java.util.List;

/**
 * 消息监听
 * 1、收消息（C2C&Group）
 * 2、收消息撤回（C2C&Group）
 * 3、收消息已读回执（C2C&Group）
 */
public interface ZIMAdvancedMsgListener {
    /**
     * 1、收消息回调
     *
     * @param msg 消息实体
     */
    void onRecvNewMessage(ZIMMessage msg);

    /**
     * 2、收到消息撤回的通知
     *
     * @param msgID 消息ID
     */
    void onRecvMessageRevoked(String msgID);

    /**
     * 3、收到已读回执
     * 该接口会多次回调，请勿在该接口内执行重度逻辑，否则可能会导致其他回调不生效
     */
    void onRecvC2CReadReceipt(List<ZIMMessageReceipt> list);

}
