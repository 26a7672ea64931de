/*
 * Collects one share request and hands it to the ShareManager singleton. Title, text, image, web
 * page, content type and platform sub-type are written straight into the action's own
 * ShareContent, while the target platform and the listener stay on the action. share() passes the
 * whole action, so everything must be set before it is called.
 */
package com.qualara.social.share;

import android.app.Activity;

import com.qualara.social.api.share.DYSocialSharePlatform;
import com.qualara.social.api.share.ShareContent;
import com.qualara.social.api.share.callback.DYShareListener;
import com.qualara.social.api.share.media.DYImage;
import com.qualara.social.api.share.media.DYWeb;

/**
 * One share: what is shared (kept in a ShareContent), where to, and who hears the outcome.
 */
public class ShareAction {

    private final Activity mActivity;

    /**
     * Created with the action and never replaced; getShareContent returns this same object, so
     * edits made through it and through the setters reach the same fields.
     */
    private final ShareContent mShareContent = new ShareContent();

    /**
     * Platform and listener start null and nothing in this class fills them in, so the caller sets
     * them before share().
     */
    private DYSocialSharePlatform mPlatform;

    private DYShareListener mCallback;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ShareContent getShareContent() {
        return mShareContent;
    }

    public String getTitle() {
        return mShareContent.mTitle;
    }

    public void setTitle(String title) {
        mShareContent.mTitle = title;
    }

    public String getText() {
        return mShareContent.mText;
    }

    public void setText(String text) {
        mShareContent.mText = text;
    }

    public DYImage getImage() {
        return mShareContent.mImage;
    }

    public void setImage(DYImage image) {
        mShareContent.mImage = image;
    }

    public DYWeb getWeb() {
        return mShareContent.mWeb;
    }

    public void setWeb(DYWeb web) {
        mShareContent.mWeb = web;
    }

    public int getContentType() {
        return mShareContent.mContentType;
    }

    public void setContentType(int contentType) {
        mShareContent.mContentType = contentType;
    }

    public int getPlatformSubType() {
        return mShareContent.mPlatformSubType;
    }

    public void setPlatformSubType(int platformSubType) {
        mShareContent.mPlatformSubType = platformSubType;
    }

    public DYSocialSharePlatform getPlatform() {
        return mPlatform;
    }

    public void setPlatform(DYSocialSharePlatform platform) {
        mPlatform = platform;
    }

    public DYShareListener getCallback() {
        return mCallback;
    }

    public void setCallback(DYShareListener callback) {
        mCallback = callback;
    }

    public void share() {
        ShareManager.getInstance().share(this);
    }
}
