package com.velvidex.module.zimapi;

/**
 * 当前im控件会话列表样式
 */
public interface ZIMUIStyleConstant {
    /**
     * 普通会话
     */
    int ZIM_CONVERSATION_TYPE_COMMON = 512;
    /**
     * 重点会话
     */
    int ZIM_CONVERSATION_TYPE_FIXED = 513;
    /**
     * 重点会话：可能感兴趣的人
     */
    int ZIM_CONVERSATION_FIXED_STRANGE = 514;
    /**
     * 重点会话：他的动态
     */
    int ZIM_CONVERSATION_FIXED_DYNAMIC = 515;
    /**
     *  重点会话：平台运营小助手
     */
    int ZIM_CONVERSATION_FIXED_CLIENT_SERVER = 516;
    /**
     * 重点会话：系统通知
     */
    int ZIM_CONVERSATION_FIXED_SYSTEM_MSG = 517;

    /**
     * 普通联系人
     */
    int ZIM_CONTACT_TYPE_COMMON = 16;



    /**
     * 普通消息
     */
    int ZIM_MSG_TYPE_NONE = 256;
    /**
     * 文本消息
     */
    int ZIM_MSG_TYPE_TEXT = 257;
    /**
     * 自定义消息
     */
    int ZIM_MSG_TYPE_CUSTOM = 258;
    /**
     * 图片消息
     */
    int ZIM_MSG_TYPE_IMAGE = 259;
    /**
     * 音频消息
     */
    int ZIM_MSG_TYPE_SOUND = 260;
    /**
     * 视频消息
     */
    int ZIM_MSG_TYPE_VIDEO = 261;
    /**
     * 文件消息
     */
    int ZIM_MSG_TYPE_FILE = 262;
    /**
     * 地理位置消息
     */
    int ZIM_MSG_TYPE_LOCATION = 263;
    /**
     * 表情消息
     */
    int ZIM_MSG_TYPE_FACE = 264;
    /**
     * 群 Tips 消息，加入群、用户更新等相关的消息
     */
    int ZIM_MSG_TYPE_GROUP_TIPS = 265;
}
