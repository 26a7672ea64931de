/*
 * Bridges Dart to the long-connection service over a method channel. Dart can set the account and
 * auth flag, restart the connection with a token, or stop it. Connection changes arrive on a
 * background event subscriber, which posts callbacks back to Dart on the main thread and clears
 * the auth flag on disconnect. Attach creates the channel and registers the watcher, and detach
 * undoes both.
 */
package com.velvidex.frog.auth_plugin

import android.text.TextUtils

import com.dalvenix.core.CoreUtils
import com.dalvenix.core.app.BaseApp
import com.dalvenix.core.connect.service.ConnectEvent
import com.dalvenix.core.connect.service.IConnectService
import com.dalvenix.core.crash.CrashProxy
import com.dalvenix.core.log.L
import com.dalvenix.core.service.SC

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthPlugin : FlutterPlugin, MethodCallHandler {

    /**
     * Assigned in onAttachedToEngine; the watcher's posted callbacks read it, so they rely on
     * attach having run first.
     */
    private lateinit var channel: MethodChannel

    // Same instance is registered and unregistered with the event bus
    private val longLinkWatcher = LongLinkWatcher()

    /**
     * An inner class, so it can reach this plugin's channel.
     */
    inner class LongLinkWatcher  {
        // BACKGROUND delivery runs off the main thread, but channel calls must run on the main
        // thread, so both branches post to gMainHandle.
        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        fun onConnectChange(e: ConnectEvent.OnLongConnectChange) {

            if (e.isConnected) {
                L.info(LOG_TAG, "connect success,state = %d", e.status)
                BaseApp.gMainHandle.post {
                    channel.invokeMethod("onLongConnected",null)
                }
            } else {
                L.info(LOG_TAG, "connect fail,state = %d", e.status)
                BaseApp.gMainHandle.post {
                    channel.invokeMethod("onLongConnectedFail",null)
                }
                // Disconnect resets the auth flag; in the shown code only longLoginAuth sets it
                // back to true.
                SC.get(IConnectService::class.java).setIsAuthed(false)
            }
        }
    }


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // This name must match the channel name used on the Dart side.
        channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "plugins.flutter.frog.io/auth_plugin")
        channel.setMethodCallHandler(this)
        CoreUtils.register(longLinkWatcher)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Any method name not listed gets notImplemented.
        when (call.method) {
            "longLoginAuth" -> authLongLink(call, result)
            "startSocketLink" -> startSocketLink(call, result)
            "stopLongConnect" -> stopLongConnect(result)
            else -> result.notImplemented()
        }
    }

    private fun stopLongConnect(result: Result) {
        val conn = SC.get(IConnectService::class.java)
        conn.stopConnect()
        result.success(null)
    }

    private fun authLongLink(call: MethodCall, result: Result) {
        // A null id still goes to CrashProxy but skips the service; "12345" becomes 12345L, while
        // a non-numeric id makes toLong throw NumberFormatException before any reply.
        val uid = call.argument<String>("accountId")
        CrashProxy.setUserId(uid)
        uid?.let {
            SC.get(IConnectService::class.java).setUid(uid!!.toLong())
        }
        // Set to true even when accountId was null.
        SC.get(IConnectService::class.java).setIsAuthed(true)
        result.success(null)
    }

    private fun startSocketLink(call: MethodCall, result: Result) {
        val token = call.argument<String>("authToken")
        // A null or empty token only answers.
        if (!TextUtils.isEmpty(token)) {
            val conn = SC.get(IConnectService::class.java)
            // Stopping first and then setting the token means checkAndStartService begins from a
            // stopped connection with the new token.
            conn.stopConnect()
            conn.setToken(token)
            conn.checkAndStartService()
            L.info(LOG_TAG, "startSocketLink is  LongLinkConnected = ${conn.isLongLinkConnected}")
        }
        result.success(null)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler and unregistering the watcher stop both incoming calls and outgoing
        // connection callbacks for this engine.
        channel.setMethodCallHandler(null)
        CoreUtils.unregister(longLinkWatcher)
    }

    companion object {
        const val LOG_TAG = "auth-login-longlink"
        const val LONG_LINK_CONNECT_SUCCESS_PUSH = "longLink_success"
        // Registration for projects using the older Android embedding
        @JvmStatic
        fun registerWith(registrar: Registrar) {
            // Uses the same channel name as onAttachedToEngine and gives calls to a fresh
            // AuthPlugin, whose onMethodCall dispatches them.
            val channel = MethodChannel(registrar.messenger(), "plugins.flutter.frog.io/auth_plugin")
            channel.setMethodCallHandler(AuthPlugin())
        }
    }
}
