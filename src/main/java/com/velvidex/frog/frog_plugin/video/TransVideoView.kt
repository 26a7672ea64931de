/*
 * Exposes a native MxVideoView to Flutter as a platform view, which Dart drives over a method
 * channel and watches over an event channel, both owned by that view. getView lazily creates the
 * player along with both channels, so Dart calls made before it runs find no handler. Each Dart
 * method maps to one player action and replies success with null. Subscribing to the event stream
 * installs a player callback that sends every playback event as a JSON string. dispose detaches
 * both channels and releases the player.
 */
package com.velvidex.frog.frog_plugin.video

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.velvidex.lib.animateplayer.AnimatePlayerCallback
import com.velvidex.lib.animateplayer.video.MxVideoView

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.platform.PlatformView
import io.flutter.view.FlutterMain

import java.util.HashMap

class TransVideoView(var context: Context?,
                     var messenger: BinaryMessenger,
                     var viewId: Int,
                     var params: Map<String, Any>?) : PlatformView , MethodCallHandler, EventChannel.StreamHandler {

    companion object {
        const val VIEW_TYPE_ID = "plugins.flutter.frog.io/trans_video_view"
        const val KEY_VALUE = "value"
        const val KEY_PACKAGE = "package"

        /**
         * The view id is appended to both channel names so each view instance gets its own pair,
         * e.g. view 3 uses the method channel ending in "_plugin_3".
         */
        private const val PLUGIN_METHOD_CHANNEL_NAME =
            "plugins.flutter.frog.io/trans_video_view_plugin_"
        private const val PLUGIN_EVENT_CHANNEL_NAME =
            "plugins.flutter.frog.io/trans_video_view_event_plugin_"

        /**
         * Every failure from a method call is reported under this single code.
         */
        private const val ERROR_CODE_DEFAULT: String = "-1"

        private const val TAG = "TransVideoViewPlugin"
    }

    /**
     * Null before getView and after dispose; every command uses a safe call, so while it is null
     * commands do nothing yet still reply success.
     */
    private var videoView: MxVideoView? = null
    private var methodChannel: MethodChannel? = null
    private var eventChannel: EventChannel? = null

    /**
     * Created on the first playback event that is serialized, not with the view.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    override fun getView(): MxVideoView? {
        // Flutter may call getView repeatedly, so only the first call creates the player and
        // registers the channels.
        if (videoView == null) {
            videoView = MxVideoView(context, null)
            methodChannel = MethodChannel(messenger, PLUGIN_METHOD_CHANNEL_NAME + viewId).apply {
                this.setMethodCallHandler(this@TransVideoView)
            }
            eventChannel = EventChannel(messenger, PLUGIN_EVENT_CHANNEL_NAME + viewId).apply {
                this.setStreamHandler(this@TransVideoView)
            }
        }
        return videoView
    }

    override fun dispose() {
        try{
            // Handlers are cleared before the player is released so no further Dart calls or
            // events reach a player that is being torn down.
            methodChannel?.setMethodCallHandler(null)
            methodChannel = null
            eventChannel?.setStreamHandler(null)
            eventChannel = null
            videoView?.run {
                // The callback is removed before stopping so events raised during stop are not
                // forwarded to Dart.
                setAnimatePlayerCallback(null)
                if (isPlaying()) {
                    stop()
                }
                release()
            }
            videoView = null
        }catch (t: Throwable){
            // Any throwable during teardown is logged and swallowed, so dispose never throws back
            // into the engine.
            Log.e("TransVideoView",null,t)
        }
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        try{
            doMethodCall(call,result)
        }catch (t: Throwable){
            // Player exceptions become an error reply carrying the message, which Dart receives as
            // a PlatformException.
            result.error(ERROR_CODE_DEFAULT,t.localizedMessage,t)
        }
    }

    private fun doMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "resume" -> {
                videoView?.start()
                result.success(null)
            }
            "seekTo" -> {
                // A missing value seeks to 0; a non-integer value throws and is answered by
                // onMethodCall's error reply.
                val position: Int? = call.argument(KEY_VALUE)
                videoView?.seekTo(position ?: 0)
                result.success(null)
            }
            "setRepeatCount" -> {
                // A missing value becomes 0 and is ignored like any zero or negative count, but
                // success is still returned.
                val value = call.argument<Int>(KEY_VALUE) ?: 0
                // Only positive counts change the loop setting
                if (value > 0) {
                    videoView?.setLoops(value)
                }
                result.success(null)
            }
            "stop" -> {
                videoView?.stop()
                result.success(null)
            }
            "clear" -> {
                videoView?.release()
                result.success(null)
            }
            "pause" -> {
                videoView?.pause()
                result.success(null)
            }
            "reset" -> {
                videoView?.reset()
                result.success(null)
            }
            "restart" -> {
                videoView?.apply {
                    // Seeking to 0 first makes playback start from the beginning whatever the
                    // current position.
                    seekTo(0)
                    start()
                }
                result.success(null)
            }
            "playFromFile" -> {
                // The path is passed through as received and may be null.
                val filePath: String? = call.argument(KEY_VALUE)
                videoView?.setVideoFromSD(filePath)
                result.success(null)
            }
            "playFromAssets" -> {
                val path: String = call.argument<String>(KEY_VALUE) ?: ""
                val packageName: String? = call.argument(KEY_PACKAGE)
                // Flutter assets are addressed by a lookup key; with a package name the key points
                // into that package's assets, otherwise into the app's own.
                val k = if (packageName == null || packageName.isEmpty()) {
                    FlutterMain.getLookupKeyForAsset(path)
                } else {
                    FlutterMain.getLookupKeyForAsset(path, packageName)
                }
                videoView?.setVideoFromAssets(k)
                result.success(null)
            }
            else -> {
                // Unknown method names reply notImplemented rather than error.
                result.notImplemented()
            }
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // Only one callback is held, so listening again replaces the previous sink. Gson omits
        // null fields by default, so a plain event arrives as {"name":"onStart"} with no data key.
        videoView?.setAnimatePlayerCallback(object : AnimatePlayerCallback() {
            override fun onPrepared() {
                events?.success(gson.toJson(VideoPlayEvent("onPrepared")))
            }

            override fun onStart() {
                events?.success(gson.toJson(VideoPlayEvent("onStart")))
            }

            override fun onCompleted() {
                events?.success(gson.toJson(VideoPlayEvent("onCompleted")))
            }

            override fun onPause() {
                events?.success(gson.toJson(VideoPlayEvent("onPause")))
            }

            override fun onResume() {
                events?.success(gson.toJson(VideoPlayEvent("onResume")))
            }

            override fun onRepeat() {
                events?.success(gson.toJson(VideoPlayEvent("onRepeat")))
            }

            override fun onStep(frame: Int, percentage: Double) {
                // Numbers are sent as strings, e.g. frame 12 at 0.5 becomes
                // {"frame":"12","percentage":"0.5"}.
                events?.success(gson.toJson(VideoPlayEvent("onStep", HashMap<String, String?>().apply {
                    put("frame", frame.toString())
                    put("percentage", percentage.toString())
                })))
            }

            override fun onFail(t: Throwable?, errorInfo: String?) {
                events?.success(gson.toJson(VideoPlayEvent("onFail", HashMap<String, String?>().apply {
                    // Failures travel as ordinary stream items, not stream errors, with the
                    // throwable reduced to its message.
                    put("t", t?.localizedMessage)
                    put("errorInfo", errorInfo)
                })))
            }
        })
    }

    override fun onCancel(arguments: Any?) {
        // Dropping the callback stops events from being sent to a sink Dart has closed.
        videoView?.setAnimatePlayerCallback(null)
    }
}
