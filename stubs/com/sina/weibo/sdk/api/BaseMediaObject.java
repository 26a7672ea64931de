/*
 * Stand-in for the Weibo SDK 4.x BaseMediaObject (com.sina.weibo.sdk.api): the fields every shared
 * media object has.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class BaseMediaObject {

    public String identify;
    public String actionUrl;
    public String title;
    public String description;

    /** The share page shows no thumbnail here. */
    public void setThumbImage(Bitmap bitmap) {
    }
}
