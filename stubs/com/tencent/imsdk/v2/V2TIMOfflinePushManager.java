// Stand-in for Tencent IMSDK (native library + Tencent IM cloud): see IMCloud.
package com.tencent.imsdk.v2;

/** Offline push goes through a vendor push channel, which is not part of the stand-in: each call succeeds. */
public class V2TIMOfflinePushManager {

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        IMCloud.success(callback);
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        IMCloud.success(callback);
    }

    public void doForeground(V2TIMCallback callback) {
        IMCloud.success(callback);
    }
}
