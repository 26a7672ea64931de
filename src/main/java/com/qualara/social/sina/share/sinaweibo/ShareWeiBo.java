/*
 * Shares text, web pages or images to Sina Weibo through the Weibo SDK. init must run before
 * share: it installs the SDK with the app ID, redirect URL and scope read from app metadata,
 * creates and registers the share handler, and builds one SDK callback. share stores the caller's
 * listener and sends a message that always carries the text, plus a web page or an image depending
 * on content type. The SDK's outcome comes back through onActivityResult, and its callback reports
 * success, cancel or failure to that listener with the SINAWEIBO platform.
 */
package com.qualara.social.sina.share.sinaweibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.qualara.social.api.share.DYSocialSharePlatform;
import com.qualara.social.api.share.Share;
import com.qualara.social.api.share.ShareContent;
import com.qualara.social.api.share.callback.DYShareListener;
import com.qualara.social.api.share.callback.ShareException;
import com.qualara.social.api.util.NetworkUtil;
import com.qualara.social.api.util.SocialMetaDataUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 新浪微博实现
 */
public class ShareWeiBo extends Share {

    /**
     * Built once per init; it turns SDK results into calls on whichever listener is current when
     * they arrive.
     */
    private WbShareCallback mWbShareCallBack;

    private WbShareHandler mWbShareHandler;

    /**
     * Set by each share call, so results go to the most recent caller.
     */
    private DYShareListener mShareListener;

    @Override
    public void init(Activity activity) {
        super.init(activity);

        initSinaWeiBo();
        initListener();
    }

    private void initSinaWeiBo() {
        // Reads the activity the base init stored; if it is gone, the handler stays null and every
        // later share returns false.
        Activity activity = mActivityRef.get();
        if (activity == null) {
            Log.e(TAG, "init: activity must not null");
            return;
        }

        String appID = SocialMetaDataUtil.getSinaWeiBoAppID(activity);
        String redirectUrl = SocialMetaDataUtil.getSinaWeiBoRedirectURL(activity);
        String scope = SocialMetaDataUtil.getSinaWeiBoScope(activity);
        WbSdk.install(activity, new AuthInfo(activity, appID, redirectUrl, scope));

        mWbShareHandler = new WbShareHandler(activity);
        mWbShareHandler.registerApp();
        mWbShareHandler.setProgressColor(0xff33B5E5);
    }

    private void initListener() {
        mWbShareCallBack = new WbShareCallback() {
            @Override
            public void onWbShareSuccess() {
                if (mShareListener != null) {
                    mShareListener.onResult(DYSocialSharePlatform.SINAWEIBO);
                }
            }

            @Override
            public void onWbShareCancel() {
                if (mShareListener != null) {
                    mShareListener.onCancel(DYSocialSharePlatform.SINAWEIBO);
                }
            }

            @Override
            public void onWbShareFail() {
                // The SDK failure carries no detail, so a fixed message is reported.
                if (mShareListener != null) {
                    mShareListener.onError(DYSocialSharePlatform.SINAWEIBO, new ShareException("分享失败"));
                }
            }
        };
    }

    @Override
    public boolean share(ShareContent shareContent, DYShareListener callback) {
        // Returns false, before touching the listener, when the content, activity or handler is
        // missing; ShareManager then reports the failure itself.
        if (shareContent == null) {
            Log.e(TAG, "share: shareContent is null!");
            return false;
        }

        Activity activity = mActivityRef.get();
        if (activity == null) {
            Log.e(TAG, "share: activity must not null");
            return false;
        }

        if (mWbShareHandler == null) {
            Log.e(TAG, "share: mWbShareHandler must not null");
            return false;
        }

        mShareListener = callback;

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        TextObject textObject = getTextObject(shareContent);
        weiboMessage.textObject = textObject;

        int type = shareContent.mContentType;
        // 3: web page, 2: image
        if (3 == type) {
            setWebPageObiect(shareContent, weiboMessage);
        } else if (2 == type) {
            setImageObject(shareContent, weiboMessage);
        } else {
            // Any other type shares only the text object.
            mWbShareHandler.shareMessage(weiboMessage, false);
        }

        // True means the share was started, not that it finished; for a network image the message
        // is sent only after the download.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mWbShareHandler != null) {
            // doResultIntent routes the result to mWbShareCallBack, which reaches mShareListener.
            mWbShareHandler.doResultIntent(data, mWbShareCallBack);
        }
    }

    private void setWebPageObiect(ShareContent shareContent, WeiboMultiMessage weiboMessage) {
        WebpageObject webpage = new WebpageObject();

        webpage.identify = Utility.generateGUID();

        // Without mWeb the page has no action URL, but the title, description and optional
        // thumbnail are still sent.
        if (shareContent.mWeb != null) {
            webpage.actionUrl = shareContent.mWeb.getUrl();
        }

        webpage.title = shareContent.mTitle;
        webpage.description = shareContent.mText;

        Bitmap thumbBitmap = shareContent.mThumbImage;
        if (thumbBitmap != null) {
            webpage.setThumbImage(thumbBitmap);
        }

        ShareWebMessage(weiboMessage, webpage);
    }

    private void setImageObject(final ShareContent shareContent, final WeiboMultiMessage weiboMessage) {
        final ImageObject imageObject = new ImageObject();
        Bitmap thumbBitmap = shareContent.mThumbImage;
        // The thumbnail bitmap is sent as the image; without one, the local image file, or the
        // network image once fetched.
        if (thumbBitmap == null && shareContent.mImage != null && shareContent.mImage.getImageNetUrl() != null) {
            // Sends the message from the download callback, then returns so the method does not
            // send it a second time.
            NetworkUtil.get(shareContent.mImage.getImageNetUrl(), new NetworkUtil.Callback() {
                @Override
                public void onResponse(byte[] body) {
                    // A null body, or bytes BitmapFactory cannot decode, leave the image object
                    // without a bitmap, yet the message is still sent.
                    Bitmap loaded = body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
                    if (loaded != null) {
                        imageObject.setImageObject(loaded);
                    }
                    shareImageMessage(weiboMessage, imageObject);
                }
            });
            return;
        }
        if (thumbBitmap == null && shareContent.mImage != null) {
            // decodeFile returns null for a missing or unreadable file, and the message then goes
            // without an image bitmap.
            thumbBitmap = BitmapFactory.decodeFile(shareContent.mImage.getImagePath());
        }
        if (thumbBitmap != null) {
            imageObject.setImageObject(thumbBitmap);
        }

        shareImageMessage(weiboMessage, imageObject);
    }

    private void ShareWebMessage(WeiboMultiMessage weiboMessage, WebpageObject webpage) {
        // The web page rides in mediaObject next to the text already set.
        weiboMessage.mediaObject = webpage;
        mWbShareHandler.shareMessage(weiboMessage, false);
    }

    private void shareImageMessage(WeiboMultiMessage weiboMessage, ImageObject imageObject) {
        weiboMessage.imageObject = imageObject;
        mWbShareHandler.shareMessage(weiboMessage, false);
    }

    private TextObject getTextObject(ShareContent shareContent) {
        TextObject textObject = new TextObject();
        textObject.text = shareContent.mText;
        return textObject;
    }
}
