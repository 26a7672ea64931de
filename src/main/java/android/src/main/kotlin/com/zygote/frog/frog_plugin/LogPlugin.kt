/*
 * Exposes the native logger L to Dart over a method channel. Attaching points LogProxy at the
 * app's files directory, opens the channel with this object as handler and keeps the application
 * context. Every call enters through onMethodCall, which turns any escaping Throwable into an
 * error reply with code "-1", and then doMethodCall, which reads every argument key up front and
 * dispatches on the method name. Each matched branch replies once and returns, so only unknown
 * names reach notImplemented. The context is used only as a gate: without it, every call is
 * refused.
 */
package android.src.main.kotlin.com.zygote.frog.frog_plugin

import android.content.Context
import com.dalvenix.core.log.L
import com.dalvenix.core.log.LogProxy
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

class LogPlugin: FlutterPlugin, MethodCallHandler {
  /**
   * Non-null only between onAttachedToEngine and onDetachedFromEngine; registerWith keeps its
   * channel in a local instead.
   */
  private var channel: MethodChannel? = null

  /**
   * Never read for its value; doMethodCall only checks it for null, so a plugin that was never
   * attached, or has been detached, rejects every call.
   */
  private var context: Context? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The log root is reset before the handler is installed, so L already has its directory when
    // the first Dart call can arrive.
    LogProxy.resetRoot(flutterPluginBinding.applicationContext.filesDir.absolutePath)
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, PLUGIN_METHOD_CHANNEL_NAME)
    channel?.setMethodCallHandler(this)

    context = flutterPluginBinding.applicationContext
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Removing the handler first stops further dispatch to this object before its references are
    // dropped.
    channel?.setMethodCallHandler(null)
    channel = null

    context = null
  }

  /**
   * Wraps the whole dispatch, so an exception thrown inside L, or by argument access, still
   * produces exactly one error reply, with the exception as details.
   */
  override fun onMethodCall(call: MethodCall, result: Result) {
    try {
      doMethodCall(call, result)
    } catch (e: Throwable) {
      result.error(ERROR_CODE_DEFAULT, e.localizedMessage, e)
    }
  }

  private fun doMethodCall(call: MethodCall, result: Result) {
    if (context == null) {
      result.error(ERROR_CODE_DEFAULT, "context is null", null)
      return
    }

    // Keys are read whatever the method. A key absent from the argument map, or a call with no
    // arguments, gives null, which the branches treat as a missing parameter; arguments that are
    // not a map make call.argument throw, and onMethodCall reports that.
    val tag = call.argument<String>(KEY_TAG)
    val message = call.argument<String>(KEY_MESSAGE)
    val t = call.argument<String>(KEY_T)

    // setLogEnable and setIsStorageExist both read their flag from this same "exist" key.
    val exist = call.argument<Boolean>(KEY_EXIST)
    val logLevel = call.argument<Int>(KEY_LOG_LEVEL)
    when (call.method) {
      // 是否允许记录日志
      "setLogEnable" -> {
        if (exist != null) {
          L.setLogEnable(exist)
          result.success(null)
        } else {
          // Parameter errors use the method name, such as "setLogEnable", as the error code,
          // falling back to "-1" only if the name is null.
          result.error(call.method ?: ERROR_CODE_DEFAULT, "method params: enable is null", null)
        }
        return
      }
      // SD Card存储状态
      "setIsStorageExist" -> {
        if (exist != null) {
          L.setIsStorageExist(exist)
          result.success(null)
        } else {
          result.error(call.method
              ?: ERROR_CODE_DEFAULT, "method params: exist is null", null)
        }
        return
      }
      // 当前写入的日志绝对路径
      "getCurrentLogAbsPath" -> {
        // This is the only getter with its own try. A failure here is reported under the method
        // name with no details, rather than as onMethodCall's "-1" error.
        try {
          result.success(L.getCurrentLogAbsPath())
        } catch (e: Exception) {
          result.error(call.method ?: ERROR_CODE_DEFAULT, e.message, null)
        }
        return
      }
      // 返回当前日志路径
      "getAbsLogPath" -> {
        result.success(L.getAbsLogPath())
        return
      }
      // 当前日志Level
      "setLogLevel" -> {
        if (logLevel != null) {
          L.setLogLevel(logLevel)
          result.success(null)
        } else {
          result.error(call.method
              ?: ERROR_CODE_DEFAULT, "method params: logLevel is null", null)
        }
        return
      }
      "getLogLevel" -> {
        result.success(L.getLogLevel())
        return
      }
      "isLogLevelEnabled" -> {
        if (logLevel != null) {
          // Replies with the Boolean from L, so Dart can check a level before building an
          // expensive message.
          val isLogLevelEnabled = L.isLogLevelEnabled(logLevel)
          result.success(isLogLevelEnabled)
        } else {
          result.error(call.method
              ?: ERROR_CODE_DEFAULT, "method params: logLevel is null", null)
        }
        return
      }
      // 获取是否允许记录日志
      "isLogEnable" -> {
        result.success(L.isLogEnable())
        return
      }
      // 设置日志Tag
      "setTag" -> {
        if (tag != null) {
          L.setTag(tag)
          result.success(null)
        } else {
          result.error(call.method
              ?: ERROR_CODE_DEFAULT, "method params: tag is null", null)
        }
        return
      }
      // 打日志
      "info" -> {
        // Three cases: message and t give L.info(tag, message, Throwable(t)); message alone gives
        // L.info(tag, message); t alone gives L.info(tag, Throwable(t)). With neither, an error is
        // returned. For example, {"message":"x","t":"boom"} logs "x" with a Throwable whose
        // message is "boom". The tag may be null and is passed on as is.
        if (null != message) {
          if (null != t) {
            L.info(tag, message, Throwable(t))
            result.success(null)
          } else {
            L.info(tag, message)
            result.success(null)
          }
        } else if (null != t) {
          L.info(tag, Throwable(t))
          result.success(null)
        } else {
          result.error(call.method
              ?: ERROR_CODE_DEFAULT, "method params: all key is null", null)
        }
        return
      }
      "verbose" -> {
        // Same three-way choice between message and t as info, at verbose level.
        if (null != message) {
          if (null != t) {
            L.verbose(tag, message, Throwable(t))
            result.success(null)
          } else {
            L.verbose(tag, message)
            result.success(null)
          }
        } else if (null != t) {
          L.verbose(tag, Throwable(t))
          result.success(null)
        } else {
          result.error(call.method
              ?: ERROR_CODE_DEFAULT, "method params: all key is null", null)
        }
        return
      }
      "debug" -> {
        // Same three-way choice as info, at debug level.
        if (null != message) {
          if (null != t) {
            L.debug(tag, message, Throwable(t))
            result.success(null)
          } else {
            L.debug(tag, message)
            result.success(null)
          }
        } else if (null != t) {
          L.debug(tag, Throwable(t))
          result.success(null)
        } else {
          result.error(call.method
              ?: ERROR_CODE_DEFAULT, "method params: all key is null", null)
        }
        return
      }
      "warn" -> {
        // Same three-way choice as info, at warn level.
        if (null != message) {
          if (null != t) {
            L.warn(tag, message, Throwable(t))
            result.success(null)
          } else {
            L.warn(tag, message)
            result.success(null)
          }
        } else if (null != t) {
          L.warn(tag, Throwable(t))
          result.success(null)
        } else {
          result.error(call.method
              ?: ERROR_CODE_DEFAULT, "method params: all key is null", null)
        }
        return
      }
      "error" -> {

        // Same three-way choice as info, at error level.
        if (null != message) {
          if (null != t) {
            L.error(tag, message, Throwable(t))
            result.success(null)
          } else {
            L.error(tag, message)
            result.success(null)
          }
        } else if (null != t) {
          L.error(tag, Throwable(t))
          result.success(null)
        } else {
          result.error(call.method
              ?: ERROR_CODE_DEFAULT, "method params: all key is null", null)
        }
        return
      }
      else -> {

      }
    }

    // Reached only through the empty else branch, because every named branch returns first.
    result.notImplemented()
  }

  companion object {
    private const val TAG = "LogPlugin"
    /**
     * Both registration paths open the channel under this name, so Dart reaches the same handling
     * either way.
     */
    private const val PLUGIN_METHOD_CHANNEL_NAME = "plugins.flutter.frog.io/log_plugin"
    /**
     * Generic error code, used when no method name is available.
     */
    private const val ERROR_CODE_DEFAULT = "-1"

    /**
     * Argument map keys read by doMethodCall; KEY_T carries the text that becomes the message of a
     * new Throwable.
     */
    private const val KEY_TAG = "tag"
    private const val KEY_MESSAGE = "message"
    private const val KEY_T = "t"
    private const val KEY_EXIST = "exist"
    private const val KEY_LOG_LEVEL = "logLevel"

    /**
     * Registration for the older Registrar-based embedding. It repeats the attach steps, but the
     * channel is never stored and no detach clears it. The log root comes from
     * registrar.context(), while the context field holds its applicationContext.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun registerWith(registrar: PluginRegistry.Registrar) {
      LogProxy.resetRoot(registrar.context().filesDir.absolutePath)
      val plugin = LogPlugin()
      plugin.context = registrar.context().applicationContext
      val channel = MethodChannel(registrar.messenger(), PLUGIN_METHOD_CHANNEL_NAME)
      channel.setMethodCallHandler(plugin)
    }

    fun init() {

    }
  }
}
