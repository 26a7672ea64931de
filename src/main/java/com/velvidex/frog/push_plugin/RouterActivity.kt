/*
 * Receives the intent, posts its data URI as a PushRouteEvent on the event bus and finishes at
 * once. With no URI it only logs a warning and finishes.
 */
package com.velvidex.frog.push_plugin

import android.net.Uri
import android.os.Bundle
import com.dalvenix.core.CoreUtils
import com.dalvenix.core.log.L
import com.dalvenix.core.ui.baseview.SupportActivity

class RouterActivity : SupportActivity() {

    companion object {
        const val TAG = "RouterActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
            val intent = getIntent()
            val uri = intent.data
            navigation(uri)
            R.id.content_layout
    }

    private fun navigation(rawUri: Uri?) {
        if (rawUri == null) {
            L.warn(TAG,  "rawUri is null")
            finish()
            return
        }
        L.info(TAG, "rawUri is :"+rawUri)
        // PushPlugin's listener relays this event to Flutter as pushRouteUri.
        CoreUtils.send(PushRouteEvent(rawUri.toString()))
        finish()
    }
}
