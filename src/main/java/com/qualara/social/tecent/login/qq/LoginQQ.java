/*
 * Signs in with QQ through the Tencent SDK and reports the outcome to the ILoginCallback given to
 * init. init must come first: it creates the Tencent instance with the app ID from metadata and,
 * only once, the listener that handles the SDK's answer. signIn opens the QQ login with that
 * listener. The host must forward onActivityResult so the SDK can deliver the result to it.
 */
package com.qualara.social.tecent.login.qq;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.qualara.social.api.login.Login;
import com.qualara.social.api.login.callback.ILoginCallback;
import com.qualara.social.api.login.callback.LoginException;
import com.qualara.social.api.login.callback.LoginResult;
import com.qualara.social.api.util.SocialMetaDataUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ登陆实现
 */
public class LoginQQ extends Login {

    private IUiListener mQQCallback;

    private Tencent mTencent;

    @Override
    public void init(Activity activity, ILoginCallback callback) {
        super.init(activity, callback);

        initTencent();

        initListener();
    }

    private void initListener() {
        // Created only on the first init; later inits reuse this listener, which reads mCallback
        // when invoked and so reports to the latest callback.
        if (mQQCallback == null) {
            mQQCallback = new IUiListener() {
                @Override
                public void onComplete(Object response) {
                    if (response == null) {
                        if (mCallback != null) {
                            mCallback.onError(new LoginException(5, -1, "qq platform return null!"));
                        }
                        return;
                    }
                    // The response is cast to JSONObject. A missing key throws, which is logged
                    // and reported to the callback as an error.
                    JSONObject jsonMap = (JSONObject) response;
                    try {
                        String token = jsonMap.getString("access_token");
                        String expires = jsonMap.getString("expires_in");
                        String openId = jsonMap.getString("openid");

                        // Keeps the token, its expiry and the openid as the session on this
                        // Tencent instance.
                        mTencent.setAccessToken(token, expires);
                        mTencent.setOpenId(openId);

                        // The success result carries the openid and token, with empty strings for
                        // the two remaining fields.
                        mCallback.onSuccess(LoginResult.buildSuccessLoginResult(5,openId,token,"",""));
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        if (mCallback != null) {
                            mCallback.onError(new LoginException(5, -1, e.toString()));
                        }
                    }
                }

                @Override
                public void onError(UiError e) {
                    if (mCallback != null) {
                        // The SDK's own error code and message are passed through.
                        mCallback.onError(new LoginException(5,e.errorCode, e.errorMessage));
                    }
                }

                @Override
                public void onCancel() {
                    if (mCallback != null) {
                        mCallback.onCancel();
                    }
                }
            };
        }
    }

    private void initTencent() {
        Activity activity = mActivityRef.get();
        if (activity == null) {
            Log.e(TAG, "sign in: activity must not null");
            return;
        }

        String appID = SocialMetaDataUtil.getQQAppId(activity);
        mTencent = Tencent.createInstance(appID, activity);
    }

    @Override
    public void signIn() {
        Activity activity = mActivityRef.get();
        if (activity == null) {
            Log.e(TAG, "sign in: activity must not null");
            return;
        }

        // Requests the "all" scope; the SDK answers through mQQCallback once onActivityResult
        // hands it the result.
        mTencent.login(activity, "all", mQQCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code of the QQ login activity
        if (11101 == requestCode) {
            // Other request codes are ignored here.
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQCallback);
        }
    }
}
