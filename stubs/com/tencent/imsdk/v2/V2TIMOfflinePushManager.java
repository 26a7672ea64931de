// Stand-in for Tencent IMSDK (native library + Tencent IM cloud): see IMCloud.
package com.tencent.imsdk.v2;

/** Keeps what the app asks of offline push; a vendor push channel is not part of the stand-in. */
public class V2TIMOfflinePushManager {
    V2TIMOfflinePushConfig config;
    int backgroundUnreadCount;
    boolean foreground = true;

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        this.config = config;
        IMCloud.success(callback);
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        backgroundUnreadCount = unreadCount;
        foreground = false;
        IMCloud.success(callback);
    }

    public void doForeground(V2TIMCallback callback) {
        foreground = true;
        IMCloud.success(callback);
    }
}
