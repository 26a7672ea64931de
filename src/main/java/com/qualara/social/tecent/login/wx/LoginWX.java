/*
 * Drives WeChat sign-in through the WeChat open SDK. init stores the activity and callback via the
 * base class, then creates and registers a WeChat API object with the app id read from
 * SocialMetaDataUtil. signIn checks that this object exists and that WeChat is installed, then
 * sends an authorization request whose scope and state also come from that metadata.
 * onActivityResult does nothing here.
 */
package com.qualara.social.tecent.login.wx;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.qualara.social.api.login.Login;
import com.qualara.social.api.login.callback.ILoginCallback;
import com.qualara.social.api.login.callback.LoginException;
import com.qualara.social.api.util.SocialMetaDataUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 包名：com.qualara.social.tecent.login.wx
 * 文件描述：WX登录实现
 */
public class LoginWX extends Login{

	private IWXAPI mWxApi;

	@Override
	public void init(Activity activity, ILoginCallback loginCallback) {
		super.init(activity, loginCallback);
		initWXAPI();
	}

	private void initWXAPI() {
		Activity activity = mActivityRef.get();
		// When the activity is gone, mWxApi stays null, so a later signIn only logs and returns.
		if (activity == null) {
			Log.e(TAG, "init: activity must not null");
			return;
		}
		String wxAppId = SocialMetaDataUtil.getWXAppId(activity);
		mWxApi = WXAPIFactory.createWXAPI(activity, wxAppId,true);
		mWxApi.registerApp(wxAppId);
	}

	@Override
	public void signIn() {
		if (mWxApi == null) {
			Log.e(TAG, "signIn: mWxApi is null!");
			return;
		}
		// A missing WeChat app is reported to the callback, not only logged, so the caller learns
		// the attempt failed.
		if (!mWxApi.isWXAppInstalled()) {
			if (mCallback != null) {
				mCallback.onError(new LoginException(6, -2, "WeChat is not installed!"));
			}
			return;
		}
		Activity activity = mActivityRef.get();
		if (activity == null) {
			Log.e(TAG, "init: activity must not null");
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = SocialMetaDataUtil.getWXAppScope(activity);
		req.state = SocialMetaDataUtil.getWXAppState(activity);
		// sendReq only dispatches the request; signIn reports nothing to the callback on this
		// path.
		mWxApi.sendReq(req);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
}
