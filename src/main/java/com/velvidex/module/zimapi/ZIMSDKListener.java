package com.velvidex.module.zimapi;

import com.velvidex.module.zimapi.bean.ZIMUserProfile;

/**
 * This is a class rather than an interface, with empty bodies. Subclasses override only the events
 * they need, and events left unoverridden are ignored.
 */
public class ZIMSDKListener {

    /**
     * 正在连接到服务器
     */
    public void onConnecting() {
    }

    /**
     * 已经连接到服务器
     */
    public void onConnectSuccess() {
    }

    /**
     * 与服务器断开连接
     * @param code
     * @param error
     */
    public void onConnectFailed(int code, String error) {
    }

    /**
     * userSig 过期，登录失败
     * userSig 是用户登录凭证，有一定的有效期，过期后会导致登录失败，需要生成新的 userSig 重新登录。
     */
    public void onUserSigExpired() {
    }

    /**
     * 当前用户被踢下线，此时可以 UI 提示用户，并再次调用 ZIMManager.getInstance().login() 接口重新登录。
     */
    public void onKickedOffline() {
    }

    /**
     * 当前用户的资料发生了更新，详细信息参见UserProfile字段释义。
     * @param infoList
     */
    public void onSelfInfoUpdated(ZIMUserProfile infoList) {
    }

}
