/*
 * Gets the result of a feedback upload through onSuccess and onFail, and both return without
 * acting.
 */
package com.velvidex.frog.frog_plugin

import com.velvidex.lib.feedback.api.ILogFeedCtrl

class FeedbackUploadCallback(private val content: String?, private val contactWay: String?) : ILogFeedCtrl.UploadCallback {

    override fun onSuccess() {
    }

    override fun onFail() {
    }
}
