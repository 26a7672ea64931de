/*
 * Stand-in for the Weibo SDK 4.x WbShareHandler (com.sina.weibo.sdk.share). Like the SDK it hands
 * the message to Weibo as an activity started for a result (the Weibo app, package
 * com.sina.weibo, when installed, else the SDK's web share page in this app) and turns the
 * intent delivered back (doResultIntent) into the callback: int extra EXTRA_RESP_ERRCODE 0 ->
 * success, 1 -> cancel, other -> fail; no data -> cancel; an intent without that extra is not
 * Weibo's and is ignored. Without a registered app key every answer is a failure.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.ByteArrayOutputStream;

public class WbShareHandler {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";
    public static final String EXTRA_APP_KEY = "_weibo_appKey";
    public static final String EXTRA_TEXT = "_weibo_text";
    public static final String EXTRA_IMAGE = "_weibo_image";
    public static final String EXTRA_WEB_URL = "_weibo_web_url";
    public static final String EXTRA_WEB_TITLE = "_weibo_web_title";
    public static final String EXTRA_RESP_ERRCODE = "_weibo_resp_errcode";
    public static final int REQUEST_SHARE = 10201;

    private final Activity mActivity;
    private boolean mRegistered;
    private boolean mPending;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean registerApp() {
        mRegistered = WbSdk.getAuthInfo() != null && !TextUtils.isEmpty(WbSdk.getAuthInfo().getAppKey());
        return mRegistered;
    }

    public void setProgressColor(int color) {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent(ACTION_SHARE);
        if (isWeiboInstalled()) {
            intent.setPackage(WEIBO_PACKAGE);
        } else {
            intent.setPackage(mActivity.getPackageName());
        }
        if (mRegistered) {
            intent.putExtra(EXTRA_APP_KEY, WbSdk.getAuthInfo().getAppKey());
        }
        if (message.textObject != null) {
            intent.putExtra(EXTRA_TEXT, message.textObject.text);
        }
        if (message.imageObject != null && message.imageObject.getBitmap() != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            message.imageObject.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
            intent.putExtra(EXTRA_IMAGE, png.toByteArray());
        }
        if (message.mediaObject != null) {
            intent.putExtra(EXTRA_WEB_URL, message.mediaObject.actionUrl);
            intent.putExtra(EXTRA_WEB_TITLE, message.mediaObject.title);
        }
        mPending = true;
        mActivity.startActivityForResult(intent, REQUEST_SHARE);
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (!mPending || (data != null && !data.hasExtra(EXTRA_RESP_ERRCODE))) {
            return;
        }
        mPending = false;
        if (data == null) {
            callback.onWbShareCancel();
            return;
        }
        int errCode = data.getIntExtra(EXTRA_RESP_ERRCODE, -1);
        if (!mRegistered) {
            callback.onWbShareFail();
        } else if (errCode == 0) {
            callback.onWbShareSuccess();
        } else if (errCode == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }

    private boolean isWeiboInstalled() {
        try {
            mActivity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
