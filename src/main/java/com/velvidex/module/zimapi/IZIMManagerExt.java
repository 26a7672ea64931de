package com.velvidex.module.zimapi;

import android.content.Context;

import com.velvidex.module.zimapi.bean.ZIMMessage;
import com.velvidex.module.zimapi.bean.ZIMUserProfile;
import com.velvidex.module.zimapi.callback.ZIMCallback;
import com.velvidex.module.zimapi.callback.ZIMSimpleMsgListener;
import com.velvidex.module.zimapi.callback.ZIMValueCallback;
import com.velvidex.module.zimapi.config.ZIMSdkConfig;

/**
 * ZIMManager对外拓展接口功能
 */
public interface IZIMManagerExt {

    /**
     * 初始化操作
     * @param appContext Context
     * @param configBean ZIMSdkConfig
     */
    void init(Context appContext, ZIMSdkConfig configBean, ZIMSDKListener sdkListener);

    /**
     * 登录操作
     * @param profile  ZIMUserProfile
     * @param callback ZIMCallback
     */
    void login(ZIMUserProfile profile, ZIMCallback callback);

    /**
     * 注销登录
     * @param callback ZIMCallback
     */
    void logout(ZIMCallback callback);

    /**
     * 销毁操作
     */
    void unInit();

    /**
     * 扩展api，添加简单消息监听
     * @param simpleMsgListener
     */
    void addSimpleMsgListener(ZIMSimpleMsgListener simpleMsgListener);

    /**
     * 发送C2C文本消息(简化堆栈，不关注回话)
     * @param content  文本消息内容
     * @param receiver 消息接收者的userId
     * @param callback ZIMValueCallback<ZIMMessage>
     * @return String 目标消息ID
     */
    String sendC2CTextMessage(String content, String receiver, ZIMValueCallback<ZIMMessage> callback);

    /**
     * 发送C2C自定义消息(简化堆栈，不关注回话)
     * @param content  自定义消息内容
     * @param receiver 消息接收者的userId
     * @param callback ZIMValueCallback<ZIMMessage>
     * @return String 目标消息ID
     */
    String sendC2CCustomMessage(byte[] content, String receiver, ZIMValueCallback<ZIMMessage> callback);

    // 更新自定义的用户信息
    void modifyThirdSelfInfo(ZIMUserProfile profile, ZIMCallback callback);
}
