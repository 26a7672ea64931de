package com.velvidex.frog.push_plugin

import com.dalvenix.core.CoreUtils
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.Subscribe

/**
 * Bridges push setup to Dart over a method channel and forwards notification route URIs back to
 * Dart.
 */
class PushPlugin : FlutterPlugin, MethodCallHandler {
    private val mPushManager: PushManager = PushManager()

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    private val pushRouteListener = PushRouteListener()

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // This channel name must match the one used on the Dart side.
        channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "plugins.flutter.frog.io/push_plugin")
        channel.setMethodCallHandler(this)
        // Subscribes on attach and unsubscribes on detach, so route events reach only an attached
        // engine.
        CoreUtils.register(pushRouteListener)
    }

    /**
     * Only pushInit and getPushToken are handled; other methods get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "pushInit") {
            mPushManager.init(call)
            // Replies only after init has returned.
            result.success(null)
        } else if ("getPushToken" == call.method) {
            result.success(mPushManager.getPushToken())
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        CoreUtils.unregister(pushRouteListener)
    }

    /**
     * Inner so it can reach channel; it receives the events RouterActivity sends.
     */
    inner class PushRouteListener {
        @Subscribe
        fun onPushCallback(pushRouteEvent: PushRouteEvent) {
            // A null routeUri is forwarded unchanged.
            channel.invokeMethod("pushRouteUri",pushRouteEvent.routeUri)
        }
    }


    companion object {
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            val channel = MethodChannel(registrar.messenger(), "plugins.flutter.frog.io/push_plugin")
            channel.setMethodCallHandler(PushPlugin())
        }
    }

}
