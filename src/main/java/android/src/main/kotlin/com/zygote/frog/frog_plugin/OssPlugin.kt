/*
 * Starts file uploads through OssUtils on behalf of Dart and reports each outcome back on the
 * method channel. For "upload", doMethodCall builds OssRemoteParams from the callbackParam map,
 * sets OssUtils configuration, and passes an OssCallback whose replies are posted to the main
 * looper. Failure outcomes are also sent with result.success, as a map with a non-empty errString
 * and an empty url, so Dart tells outcomes apart by these fields rather than by an error reply. An
 * OssException thrown while the upload starts goes through the same onFailure path. Other
 * throwables end up as "-1" errors in onMethodCall.
 */
package android.src.main.kotlin.com.zygote.frog.frog_plugin

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.qualara.lib.oss.api.OssCallback
import com.qualara.lib.oss.api.OssRemoteParams
import com.qualara.lib.oss.api.OssUtils
import com.qualara.lib.oss.exception.OssException
import com.dalvenix.core.log.L
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

class OssPlugin: FlutterPlugin, MethodCallHandler {
  private var channel: MethodChannel? = null

  /**
   * Used only as a gate: while null, doMethodCall refuses every call.
   */
  private var context: Context? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, PLUGIN_METHOD_CHANNEL_NAME)
    channel?.setMethodCallHandler(this)

    context = flutterPluginBinding.applicationContext
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel?.setMethodCallHandler(null)
    channel = null

    context = null
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    try {
      doMethodCall(call, result)
    } catch (e: Throwable) {
      // Catches anything thrown while setting up an upload, including failed casts of
      // callbackParam values, and replies with code "-1".
      result.error(ERROR_CODE_DEFAULT, e.localizedMessage, e)
    }
  }

  private fun doMethodCall(call: MethodCall, result: Result) {
    if (context == null) {
      result.error(ERROR_CODE_DEFAULT, "context is null", null)
      return
    }

    when (call.method) {
      "initialize" -> {

        result.success(null)
        return
      }
      "upload" -> {
        val id = call.argument<String>("id")
        // uploadType is the only argument checked before uploading; filePath is passed on even
        // when null.
        val uploadType = call.argument<Int>("uploadType")
        val fileType = call.argument<Int>("fileType")
        val filePath = call.argument<String>("filePath")
        val serviceName = call.argument<String>("serviceName")
        // Carries the remote call parameters under the keys "functionName", "serviceName" and
        // "req"; "req" must hold a byte array.
        val callbackParam: HashMap<String, Any>? = call.argument<HashMap<String, Any>>("callbackParam")

        if (uploadType == null) {
          result.error(ERROR_CODE_DEFAULT, "uploadType is null", null)
          return
        }

        val ossRemoteParams = OssRemoteParams()
        ossRemoteParams.setFuncName(callbackParam?.get("functionName") as String?)
        ossRemoteParams.setObj(callbackParam?.get("serviceName") as String?)
        ossRemoteParams.setReq(callbackParam?.get("req") as ByteArray)
        // These configuration values are applied again on every upload call, before the upload
        // starts.
        OssUtils.config().setTokenServerHost("mizacommon")
        OssUtils.config().setShortLinkSupport(true)
        OssUtils.config().setLongLinkSupport(false)

        // The upload callbacks may run off the main thread. Flutter requires Result to be answered
        // on the platform thread, so each reply is posted to the main looper.
        val ossCallback = object : OssCallback{
          override fun onSuccess(remoteUrl: String?, localPath: String?) {
            L.debug( "upload success p0:" + remoteUrl + "  p1:" + localPath)
            if (remoteUrl != null && remoteUrl.length > 0) {
              val ossResult = HashMap<String, String>()
              // Success reply shape: {"errString": "", "url": remoteUrl}.
              ossResult["errString"] = ""
              ossResult["url"] = remoteUrl

              try {
                Handler(Looper.getMainLooper()).post(object : Runnable {
                  override fun run() {
                    result.success(ossResult)
                  }
                })
              } catch (e: Throwable) {
                L.debug(e.message)
              }
            }
          }

          override fun onFailure(remoteUrl: String?, localPath: String?, exp: OssException?) {
            L.debug( "upload failure p0:" + remoteUrl + "  p1:" + localPath + "  02:" + exp)
            val ossResult = HashMap<String, String>()
            // Failure reply shape: {"errString": exception message, or "" if none, "url": ""}. It
            // is sent through success, not error.
            ossResult["errString"] = exp?.message ?: ""
            ossResult["url"] = ""

            try {
              Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                  result.success(ossResult)
                }
              })
            } catch (e: Throwable) {
              L.debug(e.message)
            }
          }

          override fun onStart(remoteUrl: String?, localPath: String?) {
            // Only logs; the Dart caller gets its reply from onSuccess or onFailure.
            L.debug( "upload onStart p0:" + remoteUrl + "  p1:" + localPath)
          }
        }
        // A check that fails before the upload starts (such as a missing file) is answered like
        // any other failure.
        try {
          OssUtils.getInstance().uploadWithCallback(uploadType, filePath, ossRemoteParams, ossCallback)
        } catch (e: OssException) {
          // Called with a null remoteUrl and the requested path, so Dart receives the same map
          // shape as for any other failure.
          ossCallback.onFailure(null, filePath, e)
        }
      }
      else -> {
        // Unknown method names get notImplemented; "upload" replies later from the callback.
        result.notImplemented()
      }

    }

  }

  companion object {
    private const val TAG = "OssPlugin"
    /**
     * The channel name Dart uses to reach this handler, shared by both registration paths.
     */
    private const val PLUGIN_METHOD_CHANNEL_NAME = "plugins.flutter.frog.io/oss_plugin"
    private const val ERROR_CODE_DEFAULT = "-1"

    @Suppress("DEPRECATION")
    @JvmStatic
    fun registerWith(registrar: PluginRegistry.Registrar) {
      val channel = MethodChannel(registrar.messenger(), PLUGIN_METHOD_CHANNEL_NAME)
      val plugin = OssPlugin()
      plugin.context = registrar.context()
      channel.setMethodCallHandler(plugin)
    }

    fun init() {

    }
  }
}
