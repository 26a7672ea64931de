/*
 * Describes an image to share as either a local path or content URI, or a network URL, with
 * mIsLocalImage recording which one. The resource-id constructor writes the resource through
 * FileUtil.saveToFile and keeps the string form of the Uri from FileUtil.fileToUri. getImagePath
 * returns whichever field the flag selects.
 */
package com.qualara.social.api.share.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.qualara.social.api.util.FileUtil;

import java.io.File;

/**
 * TODO 增加一个DYImageMetaData类？
 */
public class DYImage implements DYMedia {

    private String mImageLocalUri;
    private String mImageNetUrl;
    private boolean mIsLocalImage;

    /**
     * @param imageUrl 网络图片地址
     */
    public DYImage(String imageUrl) {
        // The one-argument form always treats the string as a network URL.
        this(imageUrl, false);
    }

    /**
     * @param imageUrl     地址
     * @param isLocalImage 是否本地图片，如果为true，可以直接设置本地图片的完整路径，也有可能为content://的路径
     */
    public DYImage(String imageUrl, boolean isLocalImage) {
        mIsLocalImage = isLocalImage;
        if (isLocalImage) {
            mImageLocalUri = imageUrl;
        } else {
            mImageNetUrl = imageUrl;
        }
    }

    /**
     * 此构造函数支持分享通过资源ID分享
     */
    public DYImage(Context context, int imageId) {
        // If either FileUtil step returns null, mImageLocalUri stays null while the image is still
        // flagged local, so getImagePath and getImageLocalUri both give null.
        File tempImgFile = FileUtil.saveToFile(context, imageId);
        if (tempImgFile != null) {
            Uri uri = FileUtil.fileToUri(context, tempImgFile);
            if (uri != null) {
                mImageLocalUri = uri.toString();
            }
        }
        mIsLocalImage = true;
    }

    public Uri getImageLocalUri() {
        // A null or empty local string yields null instead of a parsed Uri; network images always
        // land here.
        return (TextUtils.isEmpty(mImageLocalUri) ? null : Uri.parse(mImageLocalUri));
    }

    /**
     * Unlike getImageLocalUri, this returns the network URL when the image is not local.
     */
    public String getImagePath() {
        return mIsLocalImage ? mImageLocalUri : mImageNetUrl;
    }

    /**
     * TODO
     * here, it is just a image url, be not a real image object.
     */
    public String getImageNetUrl() {
        return mImageNetUrl;
    }

}
