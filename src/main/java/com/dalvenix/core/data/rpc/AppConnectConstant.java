/*
 * Header names exchanged with the front server, plus the result codes its responses use. 0 means
 * success and -1 means a system error.
 */
package com.dalvenix.core.data.rpc;

/**
 * 前后通讯常量
 *
 */
public interface AppConnectConstant {
    //唯一账号id
    static final String HEADER_UID = "no_auth_id";

    /** token 标签名 */
    static final String HEADER_KEY_TOKEN = "X-Token";

    /**  client名称 */
    static final String HEADER_CLIENT = "client";

    /**  版本号 */
    static final String HEADER_VERSION = "version";

    /** 设备id */
    static final String HEADER_DEVICE_ID = "deviceid";

    /** 当前手机运营商 */
    static final String HEADER_TELECOMOPER = "telecomoper";

    /** 渠道号 */
    static final String HEADER_CHANNEL = "channel";

    /** 应用标识 */
    static final String HEADER_APPLICATION = "application";

    /** 当前指定环境 */
    static final String HEADER_ENV = "env";

    /** app id */
    static final String HEADER_APP_ID = "appid";

    /** 语言设置 */
    static final String HEADER_LANG = "lang";

    /**
     * 用于区分同步异步推送消息
     */
    static final String HEADER_ASYNC_RSP = "asyncrsp";

    /**
     * Result codes shared by requests. UniPacketFunction changes a Volley failure that carries
     * code 0 to -1, so it is not read as ERROR_OK.
     */
    interface ERROR {

        static final int ERROR_OK = 0;
        // 系统错误
        static final int ERROR_SYS = -1;
    }

}
