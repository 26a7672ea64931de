package com.velvidex.module.zimapi;

import com.velvidex.module.zimapi.callback.ZIMCallback;

/**
 * 功能接口:im离线推送
 */
public interface IZIMOfflinePushCtrl {

    /**
     * 设置后台处理策略
     * @param unReadCount
     * @param callback
     */
    void doBackground(int unReadCount, ZIMCallback callback);

    /**
     * 设置前台处理策略
     * @param callback
     */
    void doForeground(ZIMCallback callback);

    /**
     * 设置im离线推送配置
     * @param offlinePushConfig
     * @param callback
     */
    void setOfflinePushConfig(ZIMOfflinePushConfig offlinePushConfig,  ZIMCallback callback);

}
