package com.velvidex.module.zimapi;

import com.velvidex.module.zimapi.bean.ZIMMessage;
import com.velvidex.module.zimapi.bean.ZIMOfflinePushInfo;
import com.velvidex.module.zimapi.callback.ZIMAdvancedMsgListener;
import com.velvidex.module.zimapi.callback.ZIMCallback;
import com.velvidex.module.zimapi.callback.ZIMSendCallback;
import com.velvidex.module.zimapi.callback.ZIMValueCallback;

import java.util.List;

/**
 * 功能接口:收发消息
 */
public interface IZIMChatMessageCtrl {

    /**
     * 创建文本消息
     * @param text 消息字符串。
     * @return ZIMMessage 创建的消息
     */
    ZIMMessage createTextMessage(String text);

    /**
     * 创建自定义消息
     * @param data 自定义消息的内容。
     */
    ZIMMessage createCustomMessage(byte[] data);

    /**
     *  创建自定义表情消息
     * @param index 自定义表情的索引。
     * @param data 表情的原始内容。
     * @return ZIMMessage 创建的消息
     */
    ZIMMessage createFaceMessage(int index, byte[] data);

    /**
     * 创建图片消息
     * @param imagePath 图片路径。
     * @return ZIMMessage 创建的消息
     */
    ZIMMessage createImageMessage(String imagePath);

    /**
     * 创建语音消息
     * @param soundPath 语音路径。
     * @param duration 语音时长，单位为秒。
     * @return ZIMMessage 创建的消息
     */
    ZIMMessage createSoundMessage(String soundPath, int duration);

    /**
     * 创建视频消息
     * @param videoPath 视屏路径。
     * @param videoType 视屏类型。
     * @param duration 视频时长，单位为秒。
     * @param snapshotPath 视频第一帧图像的地址
     * @return ZIMMessage 创建的消息
     */
    ZIMMessage createVideoMessage(String videoPath, String videoType, int duration, String snapshotPath);

    /**
     * 创建地理位置消息
     * @param desc 地址信息。
     * @param longitude 经度。
     * @param latitude 纬度。
     * @return ZIMMessage 创建的消息
     */
    ZIMMessage createLocationMessage(String desc, double longitude, double latitude);

    /**
     * 创建文件消息
     * @param filePath 文件路径。
     * @return ZIMMessage 创建的消息
     */
    ZIMMessage createFileMessage(String filePath, String fileName);

    /**
     * 发送消息
     * @param message 目标消息。
     * @param receiver 消息接收会话。
     * @param offlinePushInfo 离线推送信息，无则传 null。
     * @return String 目标消息ID
     */
    String sendMessage(ZIMMessage message, String receiver, ZIMOfflinePushInfo offlinePushInfo, ZIMSendCallback<ZIMMessage> callback);


    //查询
    /**
     * 以分页拉取的方式获取 C2C 聊天会话下的历史消息，一般用于漫游消息的拉取。
     * @param receiver 聊天会话名称（单聊为对方 userID，群聊为 groupID）。
     * @param count 拉取消息的个数。
     * @param lastMessage 拉取消息的末尾，首次拉取可设置null，后续分页拉取可以设置为本次拉取的最后一个消息。
     * @return void
     */
    void getC2CHistoryMessageList(String receiver, int count, ZIMMessage lastMessage, ZIMValueCallback<List<ZIMMessage>> value);

    //修改单个消息
    /**
     * 删除本地消息
     * @param message 待删除的消息。
     * @return void
     */
    void deleteMessageFromLocalStorage(ZIMMessage message, ZIMCallback back);

    //清除整个会话中的消息
    /**
     * 清除聊天会话下的所有消息记录（包含本地存储的，以及漫游到本地的消息）
     * @param receiver 聊天会话 ID（单聊为对方 userID，群聊为 groupID）。
     * @return void
     */
    void clearMessage(long receiver, ZIMCallback back);

    /**
     * C2C撤销已发送的一条消息
     * @param message 待撤回的消息。
     * @return void
     */
    void revokeMessage(ZIMMessage message, ZIMCallback back);

    /**
     * C2C 会话中将消息标记为已读状态
     * @param receiver 聊天会话名称（单聊为对方 userID，群聊为 groupID）。
     * @return void
     */
    void markC2CMessageAsRead(String receiver, ZIMCallback back);

    /**
     * A listener added here stays registered until the same instance is passed to
     * removeAdvancedMsgListener. This interface has no bulk removal, so pair the two calls over
     * the owner's lifetime. The create methods above only return a ZIMMessage. sendMessage takes
     * that message and returns its ID.
     */
    void addAdvancedMsgListener(ZIMAdvancedMsgListener listener);

    /**
     * Pass the same instance that was added; a different but equal-looking listener is not
     * guaranteed to match.
     */
    void removeAdvancedMsgListener(ZIMAdvancedMsgListener listener);

}
