/*
 * Mutable holder of public fields that describe one share. mContentType selects text, image or
 * web, the string fields default to empty rather than null, and the media fields and
 * mPlatformSubType narrow down what is sent and where.
 */
package com.qualara.social.api.share;

import android.graphics.Bitmap;

import com.qualara.social.api.share.media.DYImage;
import com.qualara.social.api.share.media.DYMusic;
import com.qualara.social.api.share.media.DYVideo;
import com.qualara.social.api.share.media.DYWeb;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShareContent {

    public static final int CONTENT_TYPE_TEXT = 1;
    public static final int CONTENT_TYPE_IMAGE = 2;
    public static final int CONTENT_TYPE_WEB = 3;

    /**
     * Source retention, so the annotation is dropped from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContentType {
    }

    /**
     * Picks a destination within one platform, such as timeline versus session on WeChat; NONE is
     * 0, which is also an unset int field's default.
     */
    public static final int PLATFORM_SUB_TYPE_NONE = 0;
    public static final int PLATFORM_SUB_TYPE_WX_TIMELINE = 1;
    public static final int PLATFORM_SUB_TYPE_WX_SESSION = 2;
    public static final int PLATFORM_SUB_TYPE_QQ = 3;
    public static final int PLATFORM_SUB_TYPE_QQ_ZONE = 4;
    public static final int PLATFORM_SUB_TYPE_SINA_WEIBO = 5;

    /**
     * Defaults to 0, which matches none of the CONTENT_TYPE constants.
     */
    public int mContentType;

    public String mTitle = "";
    public String mText = "";       // 分享的文本，非网页模式的文本
    public String mSubject = "";  // 邮件主题，目前看到的中间页、选择页分享中都是这个字段

    /**
     * Each media field stays null unless the caller sets it.
     */
    public Bitmap mThumbImage;
    public DYWeb mWeb;
    public DYMusic mMusic;
    public DYVideo mVideo;
    public DYImage mImage;
    // TODO 增加文件分享的支持

    // 微信用来判断分享到朋友圈还是朋友， QQ、QQ空间，weibo 用来做重要回调的一个参数
    public int mPlatformSubType;

}
