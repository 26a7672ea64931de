/*
 * Receives WeChat replies in an abstract activity whose subclasses supply the login and share
 * callbacks. onCreate and onNewIntent hand the launching intent to the WeChat API, which calls
 * onResp. onResp sends login replies to onLoginComplete and share replies to onShareComplete, then
 * finishes the activity. A successful login reply carries a code that getTokenWithCode exchanges
 * over the network, and the reply is posted to MyHandler. MyHandler parses the JSON and reports
 * either through handleWechatTokenCallback or with a login error.
 */
package com.qualara.social.tecent.login.wx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qualara.social.api.login.callback.ILoginCallback;
import com.qualara.social.api.login.callback.LoginException;
import com.qualara.social.api.login.callback.LoginResult;
import com.qualara.social.api.share.DYSocialSharePlatform;
import com.qualara.social.api.share.callback.DYShareListener;
import com.qualara.social.api.share.callback.ShareException;
import com.qualara.social.api.util.NetworkUtil;
import com.qualara.social.api.util.SocialMetaDataUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包名：com.qualara.social.tecent.login.wx.activity
 * 描述：wx回调
 */

public abstract class WechatHandlerActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "social_login_Wechat";

	private  IWXAPI api;
	private  MyHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, SocialMetaDataUtil.getWXAppId(this), false);
		// The handler is created before handleIntent because a login reply handled there reaches
		// getTokenWithCode, which passes this handler on.
		handler = new MyHandler(this);
		try {
			Intent intent = getIntent();
			// If handleIntent throws, onResp may not run, so finish is not called from this path.
			api.handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it rather than the first one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		if (baseResp != null) {
			// Type 1 goes to the login path and type 2 to the share path; any other type is
			// ignored, and the activity still finishes.
			if (baseResp.getType() == 1) {
				onLoginComplete(baseResp);
			} else if (baseResp.getType() == 2) {
				onShareComplete(baseResp);
			}
		}
		// finish runs for every reply, null included. The token exchange started from a login
		// reply continues afterwards through MyHandler.
		finish();
	}

	private void onLoginComplete(BaseResp baseResp) {
		ILoginCallback callback = getLoginCallback();
		// Without a callback, even a successful code is dropped and no token request is made.
		if (callback == null) {
			Log.e("social_login", "social login callback is null.");
			return;
		}
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// The cast relies on every type-1 reply being a SendAuth.Resp.
				getTokenWithCode(((SendAuth.Resp) baseResp).code);

				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				callback.onCancel();
				break;
			// A denied authorization and any unlisted code give the same login error.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			default:
				callback.onError(new LoginException(6, -3, "Wechat login authorization failed."));
				break;
		}
	}

	protected void onShareComplete(BaseResp baseResp) {
		DYShareListener shareListener = getShareCallback();
		if (shareListener != null) {
			switch (baseResp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					shareListener.onResult(DYSocialSharePlatform.WECHAT);
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					shareListener.onCancel(DYSocialSharePlatform.WECHAT);
					break;
				// ERR_COMM falls through to default, so it is reported the same way as any unknown
				// code.
				case BaseResp.ErrCode.ERR_COMM:
				default:
					shareListener.onError(DYSocialSharePlatform.WECHAT, new ShareException("Wechat share failed."));
					break;
			}
		}
	}

	/**
	 * Either getter may return null; each caller checks before using the result.
	 */
	protected abstract ILoginCallback getLoginCallback();
	protected abstract DYShareListener getShareCallback();

	protected void getTokenWithCode(String code) {
		String secretUrl = getSecretUrl(code);
		NetworkUtil.sendWxAPI(handler, secretUrl, 1);
	}

	protected String getSecretUrl(String code) {
		// String.format inserts the app id, the app secret from metadata and the code exactly as
		// they are.
		String secretUrl = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
				SocialMetaDataUtil.getWXAppId(this), SocialMetaDataUtil.getWXAppSecret(this), code);
		return secretUrl;
	}

	/**
	 * Reports a success that carries only the token; the id and the other string fields are empty.
	 */
	protected void handleDirectCallback(String token){
		ILoginCallback callback = getLoginCallback();

		if (callback != null) {
			callback.onSuccess(LoginResult.buildSuccessLoginResult(
					6, "",
					token,
					"", "", ""));
		}

	}

	/**
	 * MyHandler passes the scope from the token reply as the response argument and an empty string
	 * as oauth_consumer_key.
	 */
	protected void handleWechatTokenCallback(String openId, String access_token, String refresh_token, String oauth_consumer_key, String response) {
		ILoginCallback callback = getLoginCallback();
		if (callback != null) {

			callback.onSuccess(LoginResult.buildSuccessLoginResult(
					6, openId,
					access_token,
					refresh_token,
					oauth_consumer_key,
					response));
		}
	}

	private static class MyHandler extends Handler {
		// keeps the activity reachable until the token reply has been handled
		private final WechatHandlerActivity mHandlerAct;

		private MyHandler(WechatHandlerActivity activity) {
			mHandlerAct = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other what value are ignored.
			if (msg.what == 1) {
				Bundle bundle = msg.getData();
				String result = bundle.getString("result");
				try {
					// A missing openid, access_token, refresh_token or scope key makes getString
					// throw JSONException, which ends in the login error below.
					JSONObject resultJson = new JSONObject(result);

					String openid = resultJson.getString("openid");
					String access_token = resultJson.getString("access_token");
					String refresh_token = resultJson.getString("refresh_token");

					String scope =   resultJson.getString("scope");
					mHandlerAct.handleWechatTokenCallback(openid, access_token, refresh_token, "", scope);

				} catch (JSONException ex) {
					Log.e(TAG, ex.getMessage());
					ILoginCallback callback = mHandlerAct.getLoginCallback();
					if (callback != null) {
						callback.onError(new LoginException(6, -3, "Wechat login token request failed."));
					}
				}
			}
		}
	}

}
