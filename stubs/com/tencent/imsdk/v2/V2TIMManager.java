// Stand-in for Tencent IMSDK (native library + Tencent IM cloud): see IMCloud.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** This device's SDK: init state, the signed-in user and the listeners; the data is IMCloud's. */
public class V2TIMManager {
    private static final V2TIMManager sManager = new V2TIMManager();
    private static final V2TIMMessageManager sMessageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager sConversationManager = new V2TIMConversationManager();
    private static final V2TIMOfflinePushManager sOfflinePushManager = new V2TIMOfflinePushManager();

    int sdkAppId;
    V2TIMSDKListener sdkListener;
    String loginUser;
    final List<V2TIMSimpleMsgListener> simpleListeners = new CopyOnWriteArrayList<>();

    public static V2TIMManager getInstance() {
        return sManager;
    }

    public static V2TIMMessageManager getMessageManager() {
        return sMessageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return sConversationManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return sOfflinePushManager;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleListeners.add(listener);
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, final V2TIMSDKListener listener) {
        if (sdkAppID <= 0) {
            return false;
        }
        sdkAppId = sdkAppID;
        sdkListener = listener;
        // Unlike the real SDK, which reports these as its connection to the IM server progresses
        // and can end in onConnectFailed, this stub posts onConnecting and onConnectSuccess
        // together right after init, so connecting never fails.
        IMCloud.post(() -> {
            if (listener != null) {
                listener.onConnecting();
                listener.onConnectSuccess();
            }
        });
        return true;
    }

    public void unInitSDK() {
        sdkAppId = 0;
        sdkListener = null;
        loginUser = null;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        int code = sdkAppId == 0 ? IMCloud.ERR_SDK_NOT_INITIALIZED
                : TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig) ? IMCloud.ERR_INVALID_PARAMETERS
                : IMCloud.checkUserSig(sdkAppId, userID, userSig);
        if (code != 0) {
            IMCloud.fail(callback, code, "login failed");
            return;
        }
        loginUser = userID;
        IMCloud.success(callback);
        // Sync start and finish are posted back to back with nothing synced between them, whereas
        // the real SDK reports finish only after pulling conversations from its server.
        IMCloud.post(() -> {
            for (V2TIMConversationListener l : sConversationManager.listeners) {
                l.onSyncServerStart();
                l.onSyncServerFinish();
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        // Logout only clears the local user here, with no server round trip, unlike the real SDK.
        loginUser = null;
        IMCloud.success(callback);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        String me = IMCloud.me(callback);
        if (me == null) {
            return;
        }
        final V2TIMUserFullInfo profile = IMCloud.get().setProfile(me, info);
        final V2TIMSDKListener listener = sdkListener;
        IMCloud.post(() -> {
            if (listener != null) {
                listener.onSelfInfoUpdated(profile);
            }
        });
        IMCloud.success(callback);
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return sMessageManager.send(sMessageManager.createTextMessage(text), userID, null, callback);
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return sMessageManager.send(sMessageManager.createCustomMessage(customData), userID, null, callback);
    }
}
