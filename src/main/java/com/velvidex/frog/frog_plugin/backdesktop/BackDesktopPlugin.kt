/*
 * Handles the Flutter method-channel call "backToDesktop" by starting the home-screen intent from
 * the attached activity. The engine callbacks create and clear the channel. The activity callbacks
 * set and clear the activity, and the config-change variants reuse the normal ones. A call returns
 * true after the intent starts, false when no activity is attached, and an error with code "-1" if
 * launching throws. Any other method name is reported as not implemented.
 */
package com.velvidex.frog.frog_plugin.backdesktop

import android.app.Activity
import android.content.Context
import android.content.Intent
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class BackDesktopPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
  private var channel: MethodChannel? = null
  private var activity: Activity? = null
  private var context: Context? = null

  companion object {
    private const val PLUGIN_METHOD_CHANNEL_NAME = "plugins.flutter.frog.io/back_desktop_plugin"
    private const val ERROR_CODE_DEFAULT = "-1"
  }

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, PLUGIN_METHOD_CHANNEL_NAME)
    // The handler is set only after the channel exists, and detach removes it before dropping the
    // channel.
    channel?.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    context = null
    channel?.setMethodCallHandler(null)
    channel = null
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity()
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    try {
      if (call.method == "backToDesktop") {
        // Between detach and reattach, such as during a configuration change, activity is null and
        // the caller gets false instead of an error.
        if (activity != null) {
          try {
            val intent = Intent(Intent.ACTION_MAIN).apply {
              addCategory(Intent.CATEGORY_HOME)
            }
            activity?.startActivity(intent)
          } catch (e: Throwable) {
            result.error(ERROR_CODE_DEFAULT, e.localizedMessage, e)
            // Returning here stops success from also being sent, since each call is answered once.
            return
          }
          result.success(true)
        } else {
          result.success(false)
        }
      } else {
        result.notImplemented()
      }
    } catch (e: Throwable) {
      result.error(ERROR_CODE_DEFAULT, e.localizedMessage, e)
    }
  }
}
