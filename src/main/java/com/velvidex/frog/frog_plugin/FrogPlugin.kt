/*
 * Serves device and app values to Dart over the frog_plugin channel, and on attach adds the
 * package's other plugins to the same engine. Attaching first creates the channel and points it at
 * this instance. It then adds seven plugins to the engine's registry. Detaching only clears the
 * handler. Each method call reads one value and replies once; a name it does not know is answered
 * as not implemented.
 */
package com.velvidex.frog.frog_plugin

import android.src.main.kotlin.com.zygote.frog.frog_plugin.LogPlugin
import android.src.main.kotlin.com.zygote.frog.frog_plugin.OssPlugin

import androidx.annotation.NonNull

import com.dalvenix.core.CoreValue
import com.dalvenix.core.app.BaseApp
import com.dalvenix.core.http.monitor.NetworkTime
import com.dalvenix.core.util.DeviceUtils
import com.velvidex.frog.frog_plugin.backdesktop.BackDesktopPlugin

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

/** FrogPlugin */
class FrogPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "plugins.flutter.frog.io/frog_plugin")
    channel.setMethodCallHandler(this)
    registerFrogPlugins(flutterPluginBinding.flutterEngine)
  }

  companion object {
    /**
     * This path does not call registerFrogPlugins, so through the registrar only the three values
     * below are served and the other plugins are not added here.
     */
    @JvmStatic
    fun registerWith(registrar: PluginRegistry.Registrar) {
      val channel = MethodChannel(registrar.messenger(), "plugins.flutter.frog.io/frog_plugin")
      channel.setMethodCallHandler(FrogPlugin())
    }
  }

  /**
   * Each add hands the engine a new plugin instance, which the engine then attaches to itself, so
   * these plugins reach the engine through this plugin's attach.
   */
  private fun registerFrogPlugins(flutterEngine: FlutterEngine) {
    flutterEngine.plugins.add(AircraftPlugin())
    flutterEngine.plugins.add(StoragePlugin())
    flutterEngine.plugins.add(LogPlugin())
    flutterEngine.plugins.add(DownloadPlugin())
    flutterEngine.plugins.add(BackDesktopPlugin())
    flutterEngine.plugins.add(OssPlugin())
    flutterEngine.plugins.add(FeedbackPlugin())
  }



  /**
   * There is no catch here, unlike FeedbackPlugin, so an exception from one of these getters is
   * not turned into result.error.
   */
  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {

    when (call.method) {
      "getDeviceId" -> {
        result.success(DeviceUtils.getDeviceId(BaseApp.getContext()))
      }
      "getChannelId" -> {
        result.success(CoreValue.channelName())
      }
      "currentTimeMillis" -> {
        result.success(NetworkTime.currentTimeMillis())
      }
      else -> {
        result.notImplemented()
      }
    }
  }

  /**
   * Only the handler is cleared; the plugins added on attach stay in the engine's registry.
   */
  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
