/*
 * Builds a TransVideoView for each Flutter request of the shared view type and passes it the
 * engine's messenger, so every view opens its own channels. register must run on an engine before
 * Dart can create views of this type. create calls getView at once, so the channels exist from
 * creation, and sizes the view to fill its parent.
 */
package com.velvidex.frog.frog_plugin.video

import android.content.Context
import android.view.ViewGroup

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class TransVideoViewFactory(var messenger: BinaryMessenger) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    companion object{
        @JvmStatic
        fun register(flutterEngine: FlutterEngine) {
            flutterEngine.platformViewsController.apply {
                registry.registerViewFactory(TransVideoView.VIEW_TYPE_ID,
                    TransVideoViewFactory(flutterEngine.dartExecutor.binaryMessenger))
            }
        }

    }
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Creation args are decoded by StandardMessageCodec; anything other than a map becomes
        // null params.
        return TransVideoView(context, messenger, viewId, args as? Map<String, Any>).apply {
            getView()?.apply {
                this.id = viewId
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                this.setScaleType(2)
            }
        }
    }
}
