/*
 * Bridges a Flutter method channel to the native RPC and connection layer in both directions. Dart
 * calls come in through onMethodCall: setupConfig builds a DefaultMarsProfile from the arguments
 * and hands it to the IConnectService, and invoke wraps the argument map in a ProxyFunction whose
 * outcome is sent back once. In the other direction, the plugin registers as a global push watcher
 * when it attaches to the engine. It forwards each push to Dart as an onPushBytes call, posted to
 * the main looper.
 */
package com.velvidex.frog.frog_plugin

import android.os.Looper
import com.dalvenix.core.CoreUtils
import com.dalvenix.core.connect.HttpDns
import com.dalvenix.core.connect.IPushBytesWatcher
import com.dalvenix.core.connect.TransmitService
import com.dalvenix.core.connect.mars.service.DefaultMarsProfile
import com.dalvenix.core.connect.service.IConnectService
import com.dalvenix.core.data.exception.DataException
import com.dalvenix.core.data.rpc.AppFunction
import com.dalvenix.core.data.rpc.UniPacketFunction
import com.dalvenix.core.log.L
import com.dalvenix.core.service.SC
import com.dalvenix.core.util.WorkerHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar

class AircraftPlugin: FlutterPlugin, MethodCallHandler, IPushBytesWatcher {

  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  /**
   * Pushes can arrive on any thread, but Flutter channel calls must run on the platform thread, so
   * onPush posts through this handler built on the main looper.
   */
  private var mainHandler = WorkerHandler(Looper.getMainLooper())

  /**
   * The channel is created before the watcher is registered, so a push arriving right away never
   * reads the lateinit channel before it is set.
   */
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    L.info(this, "Attach AircraftPlugin")
    channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "plugins.flutter.frog.io/aircraft_plugin")
    channel.setMethodCallHandler(this)
    TransmitService.instance().regGlobalWatcher(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    try {
      when (call.method) {
        "setupConfig" -> setupConfig(call, result)
        "invoke" -> invoke(call, result)
        else -> result.notImplemented()
      }
    } catch (t: Throwable) {
      // Anything thrown by a handler is caught here, answered as an error on the channel and
      // passed to CoreUtils.crashIfDebug.
      result.error(t.javaClass.simpleName, t.message, null)
      CoreUtils.crashIfDebug(t, "AircraftPlugin::onMethodCall")
    }
  }

  /**
   * Only appId, shortLinkHost, shortLinkPort and openShortTls are skipped when null, which keeps
   * the profile's own defaults for those. The servant host, HttpDns credentials and long-link host
   * and ports are passed on even when absent. For example, if shortLinkPort is missing,
   * DefaultMarsProfile keeps its default port.
   */
  private fun setupConfig(call: MethodCall, result: Result) {
    val appId = call.argument<String>("appId")
    val httpDnsAccount = call.argument<String>("httpDnsAccount")
    val httpDnsSecret = call.argument<String>("httpDnsSecret")
    val servantHost = call.argument<String>("servantHost")
    val longLinkHost = call.argument<String>("longLinkHost")
    // Read as IntArray, so Dart must send an Int32List; the standard codec decodes a plain list as
    // a List instead.
    val longLinkPorts = call.argument<IntArray>("longLinkPorts")
    val shortLinkHost = call.argument<String>("shortLinkHost")
    val shortLinkPort = call.argument<Int>("shortLinkPort")
    val openShortTls = call.argument<Boolean>("openShortTls")
    val backUpIps = call.argument<ArrayList<String>>("backUpIps")

    UniPacketFunction.setServantHost(servantHost)
    if (null != appId) {
      AppFunction.setAppId(appId)
    }
    HttpDns.instance().init(httpDnsAccount, httpDnsSecret)

    val profile = DefaultMarsProfile()
    profile.longLinkHost = longLinkHost
    profile.longLinkPorts = longLinkPorts
    // A null backup list stays null rather than becoming an empty array.
    profile.longLingBackupIps = backUpIps?.toTypedArray()
    if (null != shortLinkHost) {
      profile.shortLinkHost = shortLinkHost
    }
    if (null != shortLinkPort) {
      profile.shortLinkPort = shortLinkPort
    }

    if (null != openShortTls) {
      profile.openShortTls = openShortTls
    }
    // The profile reaches the connect service only after every field is filled in, and Dart gets a
    // null success.
    val connectService = SC.get(IConnectService::class.java)
    connectService.setMarsServiceProfile(profile)
    result.success(null);
  }

  /**
   * 调用
   */
  private fun invoke(call: MethodCall, result: Result) {
    // Arguments that are not a map make this cast throw, and onMethodCall answers with an error.
    val req = call.arguments as Map<String, Any>
    val rpcReq = ProxyRpcReq(req)
    // RPC failures come back as a success carrying ProxyRpcRsp.toResult(false, null, error), so
    // Dart sees them as ordinary results. Only exceptions thrown while the call is being set up
    // become channel errors.
    val function = object : ProxyFunction(rpcReq) {
      // A call takes one reply: after a cached answer (CacheThenNet) the network's answer only
      // refreshes the cache.
      private var replied = false

      override fun onResponse(response: ProxyRpcRsp?, fromCache: Boolean) {
        if (replied) return
        replied = true
        result.success(response?.onSuccess())
      }
      override fun onError(error: DataException?, fromCache: Boolean) {
        if (replied) return
        replied = true
        result.success(ProxyRpcRsp.toResult(false, null, error))
      }
    }
    // The request's own cache type decides whether a cached answer may arrive before the network
    // one.
    function.execute(rpcReq.cacheType())
  }

  /**
   * Unregistering the watcher stops pushes from reaching a channel that no longer has a handler.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
    TransmitService.instance().unRegGlobalWatcher(this)
  }

  override fun onPush(
    rawCmdId: Int,
    rawBuffer: ByteArray?,
    cmdId: Int,
    bytes: ByteArray?,
    context: Map<String, String>?
  ) {
    mainHandler.optPost {
      // Dart receives one positional list, [rawCmdId, cmdId, bytes, context], and must read it in
      // that order.
      channel.invokeMethod(PUSH_MSG_FUNC_NAME, listOf(rawCmdId, cmdId, bytes, context))
    }
  }

  companion object {
    @JvmStatic
    fun registerWith(registrar: Registrar) {
      val channel = MethodChannel(registrar.messenger(), "plugins.flutter.frog.io/aircraft_plugin")
      channel.setMethodCallHandler(AircraftPlugin())
    }
  }
}
