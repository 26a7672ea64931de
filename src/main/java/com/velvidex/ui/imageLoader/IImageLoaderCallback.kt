/*
 * Callback for image loads, passing a possibly null Bitmap on success.
 */
package com.velvidex.ui.imageLoader

import android.graphics.Bitmap

interface IImageLoaderCallback {
    /**
     * 加载成功
     */
    fun loadSuccess(bitmap: Bitmap?)

    /**
     * 加载失败
     */
    fun loadFail()
}
