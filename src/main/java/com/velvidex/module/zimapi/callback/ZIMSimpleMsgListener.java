package com.velvidex.module.zimapi.callback;

import com.velvidex.module.zimapi.bean.ZIMUserInfo;

/**
 * 单发或者下发单条好友消息，详见 ZIMAdvancedMsgListener 高级消息监听实现群组和及丰富得消息类型
 * 1、收C2C消息
 * 2、收自定义消息
 */
public interface ZIMSimpleMsgListener {

    /**
     * 1、收C2C消息
     *
     * @param id   消息 ID
     * @param info 发送者信息
     * @param text 文本内容
     */
    void onRecvC2CTextMessage(String id, ZIMUserInfo info, String text);

    /**
     * 2、收自定义消息消息
     *
     * @param customData 自定义数据
     * @param id         消息 ID
     * @param info      发送者信息
     */
    void onRecvC2CCustomMessage(String id, ZIMUserInfo info, byte[] customData);
}
