/*
 * Shares content to QQ or QZone through the Tencent SDK. init creates the Tencent instance from
 * the QQ app id and builds one IUiListener, which forwards each SDK result to whatever
 * DYShareListener the latest share call stored. share chooses a bundle builder by mPlatformSubType
 * and starts the SDK share. onActivityResult passes activity results back to the SDK, which then
 * calls that same IUiListener.
 */
package com.qualara.social.tecent.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qualara.social.api.share.DYSocialSharePlatform;
import com.qualara.social.api.share.Share;
import com.qualara.social.api.share.ShareContent;
import com.qualara.social.api.share.callback.DYShareListener;
import com.qualara.social.api.share.callback.ShareException;
import com.qualara.social.api.util.SocialMetaDataUtil;
import com.qualara.social.tecent.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 包名：com.qualara.social.tecent.share.qq
 * 文件描述：QQ分享实现
 */
public class ShareQQ extends Share {

	private Tencent mTencent;
	private IUiListener mTencentListener;
	/**
	 * This field is replaced on every share call, so a result that arrives late goes to the most
	 * recent listener.
	 */
	private DYShareListener mShareListener;

	@Override
	public void init(Activity activity) {
		super.init(activity);
		initTencent();
		initListener();
	}

	private void initListener() {
		mTencentListener = new IUiListener() {
			@Override
			public void onComplete(Object o) {
				// Each callback checks for null because share accepts a null listener.
				if (mShareListener != null) {
					mShareListener.onResult(DYSocialSharePlatform.QQ);
				}
			}

			@Override
			public void onError(UiError uiError) {
				if (mShareListener != null) {
					// The SDK's error code and message are carried into the ShareException
					// unchanged.
					mShareListener.onError(DYSocialSharePlatform.QQ, new ShareException(uiError.errorCode, uiError.errorMessage));
				}
			}

			@Override
			public void onCancel() {
				if (mShareListener != null) {
					mShareListener.onCancel(DYSocialSharePlatform.QQ);
				}
			}
		};
	}

	private void initTencent() {
		Activity activity = mActivityRef.get();
		if (activity == null) {
			Log.e(TAG, "init: activity must not null");
			return;
		}
		// When the activity is gone, mTencent stays null and every later share returns false.
		mTencent = Tencent.createInstance(SocialMetaDataUtil.getQQAppId(activity), activity);
	}

	@Override
	public boolean share(ShareContent shareContent, DYShareListener listener) {
		if (shareContent == null) {
			Log.e(TAG, "share: shareContent is null!");
			return false;
		}
		Activity activity = mActivityRef.get();
		if (activity == null) {
			Log.e(TAG, "share: activity must not null");
			return false;
		}
		if (mTencent == null) {
			Log.e(TAG, "share: mTencent must not null");
			return false;
		}
		// The listener is stored before the SDK call so that any result reported during it reaches
		// the right listener.
		mShareListener = listener;
		// Sub type 3 builds the QQ bundle and 4 the QZone bundle. Any other value reports an error
		// to the listener and returns false.
		if (shareContent.mPlatformSubType == 3) {
			Bundle bundle = generateShareQQBundle(shareContent, activity);
			mTencent.shareToQQ(activity, bundle, mTencentListener);
		} else if (shareContent.mPlatformSubType == 4) {
			// QZone客户端分享接口
			Bundle bundle = generateShareQZoneBundle(shareContent, activity);
			mTencent.shareToQzone(activity, bundle, mTencentListener);
		} else {
			if (listener != null) {
				listener.onError(DYSocialSharePlatform.QQ,
						new ShareException("share to qq error: platform sub type not support!"));
			}
			return false;
		}
		// true means the request was handed to the SDK, not that the share succeeded.
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mTencent != null && mTencentListener != null) {
			// If init failed, this does nothing and no result reaches the listener.
			Tencent.onActivityResultData(requestCode, resultCode, data, mTencentListener);
		}
	}

	private Bundle generateShareQZoneBundle(ShareContent shareContent, Activity activity) {
		Bundle bundle = new Bundle();

		// req_type starts at 1 and keeps that value when there is no image; both image branches
		// overwrite it.
		bundle.putInt("req_type", 1);

		bundle.putString("title", shareContent.mTitle);// 标题

		bundle.putString("summary", shareContent.mText);// 摘要

		if (shareContent.mWeb != null) {
			bundle.putString("targetUrl", shareContent.mWeb.getUrl());// 内容地址
		}

		if (shareContent.mImage != null) {
			// Content type 2 sets req_type 5 and always uses imageLocalUrl. Other types choose the
			// key by whether a network URL is set.
			if (shareContent.mContentType == 2) {
				// 支持gif动画仅支持本地图片 形如/mnt/sdcard/Image/001.gif
				bundle.putInt("req_type",
						5);

				ArrayList<String> urlStrings = new ArrayList<>();
				urlStrings.add(shareContent.mImage.getImagePath());
				bundle.putStringArrayList("imageLocalUrl", urlStrings);// 图片链接
			} else {
				bundle.putInt("req_type",
						1);

				ArrayList<String> urlStrings = new ArrayList<>();
				urlStrings.add(shareContent.mImage.getImagePath());
				// The net URL only decides which key is used; the list always holds getImagePath.
				// For example, an empty net URL stores the path under imageLocalUrl.
				if (!TextUtils.isEmpty(shareContent.mImage.getImageNetUrl())) {
					bundle.putStringArrayList("imageUrl", urlStrings);// 图片链接
				} else {
					bundle.putStringArrayList("imageLocalUrl", urlStrings);// 图片链接
				}
			}
		}

		// appName is taken from the app's own string resource.
		bundle.putString("appName", activity.getResources().getString(R.string.app_name));
		return bundle;
	}

	/**
	 * Unlike the QZone bundle, this one stores image locations as single strings rather than
	 * lists.
	 */
	private Bundle generateShareQQBundle(ShareContent shareContent, Activity activity) {
		Bundle bundle = new Bundle();
		bundle.putString("title", shareContent.mTitle);// 标题

		bundle.putString("summary", shareContent.mText);// 摘要

		if (shareContent.mWeb != null) {
			bundle.putString("targetUrl", shareContent.mWeb.getUrl());// 内容地址
		}

		// When there is no image, the QQ bundle sets no req_type at all.
		if (shareContent.mImage != null) {
			if (shareContent.mContentType == 2) {
				bundle.putInt("req_type",
						5);
				// 支持gif动画仅支持本地图片 形如/mnt/sdcard/Image/001.gif
				bundle.putString("imageLocalUrl", shareContent.mImage.getImagePath());// 图片链接
			} else {
				bundle.putInt("req_type",
						1);

				bundle.putString("imageUrl", shareContent.mImage.getImagePath());// 图片链接
				// cflag 2 is added only for image shares whose content type is not 2.
				bundle.putInt("cflag",
						2);
			}

		}

		bundle.putString("appName", activity.getResources().getString(R.string.app_name));
		return bundle;
	}
}
