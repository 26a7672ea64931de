/*
 * Declares request entry points for channel authorization and per-channel permission keys, along
 * with the callback interfaces for a key, success or failure.
 */
package com.qualara.lib.liveimpl.agora.engine;

public class AuthHelper {

    public void requestAuth(String serviceName, long sessionId, IAuthCallback callback) {
    }

    public void requestPermissionKey(String channelName, long sessionId, IPermissionCallback callback) {
    }


    public interface IPermissionCallback {
        void onPermissionKey(String pKey);
    }

    public interface IAuthCallback {
        void onSuccess(String channelName, String serviceName, String key);

        void onFail();
    }
}
