/*
 * Shares text, a web link or an image to WeChat through the Tencent open SDK. init must run first:
 * it builds and registers the IWXAPI client that share and sendReq both use. share runs the base
 * check and the install check. It then either downloads a network image and sends its bytes from
 * the download callback, or sends at once. sendReq builds a WXMediaMessage by content type, picks
 * moments or chat, and reports to the listener only when the SDK refuses the request.
 */
package com.qualara.social.tecent.share.wx;

import android.app.Activity;

import com.qualara.social.api.share.DYSocialSharePlatform;
import com.qualara.social.api.share.Share;
import com.qualara.social.api.share.ShareContent;
import com.qualara.social.api.share.callback.DYShareListener;
import com.qualara.social.api.share.callback.ShareException;
import com.qualara.social.api.util.NetworkUtil;
import com.qualara.social.api.util.SocialMetaDataUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 包名：com.qualara.social.tecent.share.wx
 * 文件描述：微信分享实现 (sub type 1: moments, else a chat). WeChat answers through the app's
 * WXEntryActivity (WechatHandlerActivity.onShareComplete), which reads ShareManager's listener.
 */
public class ShareWX extends Share {

    /**
     * Set in init and read by share and sendReq without a null check, so init has to run before
     * any share.
     */
    private IWXAPI mWxApi;

    @Override
    public void init(Activity activity) {
        super.init(activity);
        // The app id comes from the activity's metadata. The true flag asks the SDK to check the
        // app signature. registerApp has to run before sendReq.
        String wxAppId = SocialMetaDataUtil.getWXAppId(activity);
        mWxApi = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        mWxApi.registerApp(wxAppId);
    }

    @Override
    public boolean share(final ShareContent shareContent, final DYShareListener listener) {
        // When the base class refuses, false goes back and this class does not call the listener.
        if (!super.share(shareContent, listener)) {
            return false;
        }
        // A missing WeChat app reaches the listener as ERROR_APP_UNINSTALLED, yet share still
        // returns true, so true means the request was handled rather than delivered.
        if (!mWxApi.isWXAppInstalled()) {
            listener.onError(DYSocialSharePlatform.WECHAT, new ShareException(ShareException.ERROR_APP_UNINSTALLED, "WeChat is not installed!"));
            return true;
        }
        final String imageUrl = shareContent.mImage == null ? null : shareContent.mImage.getImageNetUrl();
        // Only an image share with a network URL takes the asynchronous route; a local image,
        // whose net URL is null, goes straight to sendReq.
        if (shareContent.mContentType == ShareContent.CONTENT_TYPE_IMAGE && imageUrl != null) {
            // WeChat takes an image as data or as a local file: fetch a network image first
            NetworkUtil.get(imageUrl, new NetworkUtil.Callback() {
                @Override
                public void onResponse(byte[] body) {
                    // share has already returned true by the time this runs; the downloaded body
                    // becomes the image data.
                    sendReq(shareContent, body, listener);
                }
            });
            return true;
        }
        sendReq(shareContent, null, listener);
        return true;
    }

    private void sendReq(ShareContent shareContent, byte[] imageData, DYShareListener listener) {
        WXMediaMessage message = new WXMediaMessage();
        message.title = shareContent.mTitle;
        message.description = shareContent.mText;
        if (shareContent.mContentType == ShareContent.CONTENT_TYPE_IMAGE) {
            WXImageObject imageObject = new WXImageObject();
            imageObject.imageData = imageData;
            // imagePath is filled only for a local image with no net URL; for a network image the
            // downloaded bytes are the only source.
            if (imageData == null && shareContent.mImage != null && shareContent.mImage.getImageNetUrl() == null) {
                imageObject.imagePath = shareContent.mImage.getImagePath();
            }
            message.mediaObject = imageObject;
        } else if (shareContent.mContentType == ShareContent.CONTENT_TYPE_WEB) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            // A web share without mWeb sends a null URL.
            webpageObject.webpageUrl = shareContent.mWeb == null ? null : shareContent.mWeb.getUrl();
            message.mediaObject = webpageObject;
        } else {
            // Every other content type is sent as plain text, so mText serves as both the
            // description and the body.
            message.mediaObject = new WXTextObject(shareContent.mText);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The tag is "share" followed by the current time in milliseconds.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // Only PLATFORM_SUB_TYPE_WX_TIMELINE posts to moments; any other sub type goes to a chat.
        req.scene = shareContent.mPlatformSubType == ShareContent.PLATFORM_SUB_TYPE_WX_TIMELINE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // A false result means the SDK did not hand the request on; this is the only failure
        // reported here, and it carries no error code.
        if (!mWxApi.sendReq(req)) {
            listener.onError(DYSocialSharePlatform.WECHAT, new ShareException("share to wechat error: request refused!"));
        }
    }
}
