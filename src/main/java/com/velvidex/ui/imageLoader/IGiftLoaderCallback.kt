/*
 * Callback that reports only whether a gift load succeeded or failed.
 */
package com.velvidex.ui.imageLoader

interface IGiftLoaderCallback {
    /**
     * 加载成功
     */
    fun loadSuccess()

    /**
     * 加载失败
     */
    fun loadFail()
}
