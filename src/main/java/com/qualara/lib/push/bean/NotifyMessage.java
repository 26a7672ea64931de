/*
 * Holds the content of one notification (title, text, ticker, an image as a bitmap and as a
 * resource id, and a small icon resource id) through plain getters and setters with no checks.
 */
package com.qualara.lib.push.bean;

import android.graphics.Bitmap;

/**
 * 消息通知数据模型
 */
public class NotifyMessage {

    private String mTitle;
    private String mText;
    private String mTicker;
    private Bitmap mImgBitmap;
    /**
     * Both resource ids stay 0 until set; UPushUtils.parseMessage fills the small icon id but
     * leaves this one at 0.
     */
    private int    mImgRes;
    private int    mSmallIconRes;

    public NotifyMessage() {
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public String getTicker() {
        return mTicker;
    }

    public void setTicker(String ticker) {
        this.mTicker = ticker;
    }

    public Bitmap getImgBitmap() {
        return mImgBitmap;
    }

    public void setImgBitmap(Bitmap bitmap) {
        this.mImgBitmap = bitmap;
    }

    public int getImgRes() {
        return mImgRes;
    }

    public void setImgRes(int icon) {
        this.mImgRes = icon;
    }

    public int getSmallIconRes() {
        return mSmallIconRes;
    }

    public void setSmallIconRes(int smallIconRes) {
        this.mSmallIconRes = smallIconRes;
    }

}
