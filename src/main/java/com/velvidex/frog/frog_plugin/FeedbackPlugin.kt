/*
 * Bridges Dart calls on the feedback channel to the feedback and upload libraries: "initialize"
 * sets how uploads connect and the player id, and "sendFeedback" hands text to the upload
 * controller. Attaching to an engine creates the channel and points it at this instance; detaching
 * clears both. Every call goes through onMethodCall, which wraps doMethodCall so that any thrown
 * error becomes a channel error instead of escaping. Both methods reply success at once, without
 * waiting for any upload, so "initialize" is expected to run before "sendFeedback" has settings to
 * use.
 */
package com.velvidex.frog.frog_plugin

import com.qualara.lib.oss.api.OssUtils
import com.velvidex.lib.feedback.DyLogFeed
import com.velvidex.lib.feedback.api.ILogFeedCtrl

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

class FeedbackPlugin : FlutterPlugin, MethodCallHandler {
    companion object {
        private const val TAG = "FeedbackPlugin"
        //method channel名字
        private const val PLUGIN_METHOD_CHANNEL_NAME = "plugins.flutter.frog.io/feedback_plugin"
        private const val ERROR_CODE_DEFAULT = "-1"

        private const val KEY_CONTENT = "content"
        private const val KEY_CONTACT_WAY = "contactWay"
        private const val KEY_PLAYER_ID = "playerId";
        private const val KEY_OSS_CONNECT_TYPE = "ossConnectType";

        /**
         * Serves the older registrar path with its own new instance; that instance never sets the
         * channel field, so onDetachedFromEngine cannot clear it.
         */
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(), PLUGIN_METHOD_CHANNEL_NAME)
            channel.setMethodCallHandler(FeedbackPlugin())
        }
    }


    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, PLUGIN_METHOD_CHANNEL_NAME)
        channel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        try {
            doMethodCall(call, result)
        } catch (t: Throwable) {
            // Any Throwable is caught here, including a wrong argument type, and Dart receives
            // error code "-1" with the message.
            result.error(ERROR_CODE_DEFAULT, t.localizedMessage, t)
        }
    }

    private fun doMethodCall(call: MethodCall, result: Result) {

        when (call.method) {
            "initialize" -> {
                // A Dart int past 32 bits arrives as a Long, a smaller one as an Int.
                val playerId = call.argument<Number>(KEY_PLAYER_ID)
                // A missing type counts as 2, so by default long links are on and short links off;
                // 1 gives the reverse, and any other value, such as 0, turns both off.
                val ossConnectType = call.argument<Int>(KEY_OSS_CONNECT_TYPE) ?: 2

                // Does nothing when OssUtils has no config object, so the link flags stay as they
                // were.
                OssUtils.config()?.let {
                    it.isLongLinkSupport = ossConnectType == 2
                }
                OssUtils.config()?.let {
                    it.isShortLinkSupport = ossConnectType == 1
                }

                // Turns either number form into a Long, with 0 standing in when Dart sent no
                // player id.
                DyLogFeed.getInstance().init(playerId?.toLong() ?: 0)
                result.success(null)
            }
            "sendFeedback" -> {
                val content = call.argument<String>(KEY_CONTENT)
                val contactWay = call.argument<String>(KEY_CONTACT_WAY)

                // Empty or blank text still gets a success reply, so Dart cannot tell a skipped
                // send from a sent one.
                if (content.isNullOrBlank()) {
                    result.success(null)
                    return
                }

                //上报结果回调
                val callback: ILogFeedCtrl.UploadCallback? = null

                // The player id comes from the feed library, not from this call. If there is no
                // feed controller, nothing is uploaded, but Dart still sees success.
                DyLogFeed.getInstance().feedCtrl?.let {
                    it.uploadLogFile(content, contactWay, DyLogFeed.getInstance().playerId, callback)
                }

                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
