/*
 * Reports push registration: the device token on success, or a failure code and message.
 */
package com.qualara.lib.push.api;

public interface IPushRegisterCallback {
    public void onRegisterSuccess(String deviceToken);

    public void onRegisterFail(String code, String message);
}
