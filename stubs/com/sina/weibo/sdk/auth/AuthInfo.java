/*
 * Stand-in for the Weibo SDK 4.x AuthInfo (com.sina.weibo.sdk.auth): the app's key (its redirect url
 * and scope serve a sign-in, which the stand-in has not).
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private final String mAppKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
