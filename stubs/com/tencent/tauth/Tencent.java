/*
 * Stand-in for the QQ open SDK's Tencent (com.tencent.tauth), which is not on Maven Central and
 * needs the QQ app. Like the SDK it hands each request to QQ as an activity started for a result
 * (login 11101, share to QQ 10103, share to QZone 10104), and turns the result QQ delivers back
 * (Tencent.onActivityResultData) into the listener's calls:
 * resultCode other than RESULT_OK or no data -> onCancel; a non-zero int extra KEY_ERROR_CODE ->
 * onError(code, KEY_ERROR_MSG, KEY_ERROR_DETAIL); else onComplete(JSONObject of KEY_RESPONSE).
 * Without an app id, or without QQ (package com.tencent.mobileqq) installed, it answers onError
 * at once (code -2 for a missing QQ).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.action.SHARE_TO_QQ";
    public static final String ACTION_SHARE_TO_QZONE = "com.tencent.tauth.action.SHARE_TO_QZONE";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_SCOPE = "scope";
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    /** request codes of the requests handed to QQ and not answered yet */
    private static final Set<Integer> sPending = new HashSet<>();

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = request(ACTION_LOGIN, listener);
        if (intent != null) {
            intent.putExtra(EXTRA_SCOPE, scope);
            start(activity, intent, REQUEST_LOGIN);
        }
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = request(ACTION_SHARE_TO_QQ, listener);
        if (intent != null) {
            start(activity, intent.putExtras(params), REQUEST_QQ_SHARE);
        }
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = request(ACTION_SHARE_TO_QZONE, listener);
        if (intent != null) {
            start(activity, intent.putExtras(params), REQUEST_QZONE_SHARE);
        }
    }

    /** QQ's session is QQ's own: the stand-in makes no request with it. */
    public void setAccessToken(String accessToken, String expiresIn) {
    }

    public void setOpenId(String openId) {
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || !sPending.remove(requestCode)) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra(KEY_ERROR_CODE, 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
            return true;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        try {
            listener.onComplete(new JSONObject(response == null ? "{}" : response));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "response is not JSON", response));
        }
        return true;
    }

    private Intent request(String action, IUiListener listener) {
        if (TextUtils.isEmpty(mAppId)) {
            listener.onError(new UiError(-1, "appid is empty", null));
            return null;
        }
        try {
            mContext.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-2, "QQ is not installed", null));
            return null;
        }
        return new Intent(action).setPackage(QQ_PACKAGE).putExtra(EXTRA_APP_ID, mAppId);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        sPending.add(requestCode);
        activity.startActivityForResult(intent, requestCode);
    }
}
