/*
 * Stand-in for the Weibo SDK 4.x WbSdk (com.sina.weibo.sdk): the 4.x API this code calls is not on
 * Maven Central (the SDK there has another API). install() keeps the app's AuthInfo for the share
 * handler.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo sAuthInfo;

    public static void install(Context context, AuthInfo authInfo) {
        sAuthInfo = authInfo;
    }

    public static AuthInfo getAuthInfo() {
        return sAuthInfo;
    }
}
