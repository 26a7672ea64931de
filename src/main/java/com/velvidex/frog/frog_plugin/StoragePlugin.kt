/*
 * Bridges a Flutter method channel to the Config key-value store, so Dart code can read, write and
 * clear typed values in a named store. Either registerWith or onAttachedToEngine installs an
 * instance as the channel's handler and gives it a context, and onDetachedFromEngine removes the
 * handler and drops both references. Each call enters onMethodCall, which turns any thrown error
 * into an error reply. It then goes to doMethodCall, which first serves the three methods that
 * need no key and then dispatches typed getters and setters to the store picked by storageName.
 */
package com.velvidex.frog.frog_plugin

import android.content.Context
import com.dalvenix.core.CoreValue
import com.dalvenix.core.util.Config
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * Holds at most one channel and one context per instance. Both are null until the plugin is
 * attached and become null again after it is detached.
 */
class StoragePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    companion object {

        /**
         * The Dart side must open a MethodChannel with exactly this name, because both
         * registration paths use it.
         */
        private const val PLUGIN_METHOD_CHANNEL_NAME = "plugins.flutter.frog.io/storage_plugin"
        private const val TAG = "StoragePlugin"

        /**
         * These are keys of the argument map. storageName picks the store, key names the entry,
         * and value carries either the value to write or the default for a read.
         */
        private const val KEY_STORAGE_NAME = "storageName"

        private const val KEY_KEY = "key"

        private const val KEY_VALUE = "value"

        /**
         * Used for a missing context and for any exception caught in onMethodCall. Errors for a
         * missing key or value use the method name as their code instead.
         */
        private const val ERROR_CODE_DEFAULT = "-1"

        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            // The registrar's context is stored on this path so that calls can reach Config.
            val channel = MethodChannel(registrar.messenger(), PLUGIN_METHOD_CHANNEL_NAME)
            // Only the context is set here, so the channel field stays null on this registration
            // path.
            val plugin = StoragePlugin()
            plugin.context = registrar.context()
            channel.setMethodCallHandler(plugin)
        }
    }

    private var channel: MethodChannel? = null
    private var context: Context? = null


    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, PLUGIN_METHOD_CHANNEL_NAME)
        channel?.setMethodCallHandler(this)
        // The application context is stored, so the plugin is not tied to the lifetime of any
        // single activity.
        context = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        // After this, any call that still reaches doMethodCall gets the "context is null" error
        // and never touches Config.
        context = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            doMethodCall(call, result)
        } catch (e: Throwable) {
            result.error(ERROR_CODE_DEFAULT, e.localizedMessage, e)
        }
    }

    private fun doMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // This check runs before any dispatch, so even getUriSetting, which does not use the
        // context, fails while the plugin is unattached.
        if (context == null) {
            result.error(ERROR_CODE_DEFAULT, "context is null", null)
            return
        }

        when (call.method) {
            // 特殊案例
            "getUriSetting" -> {
                // Turns the enum into a string, and any value other than Debug or Test is reported
                // as Product.
                result.success(
                    when (CoreValue.getUriSetting()) {
                        CoreValue.UriSetting.Debug -> "Debug"
                        CoreValue.UriSetting.Test -> "Test"
                        else -> "Product"
                    }
                )
                return
            }
            "clearAllSync" -> {
                context?.let { Config.getInstance(it) }
                // Replies with whatever clearAllSync returns. If storageName is absent, null is
                // passed to getInstance as the name.
                result.success(Config.getInstance(
                    context,
                    call.argument(
                        KEY_STORAGE_NAME
                    )
                ).clearAllSync())
                return
            }
            "clearAllAsync" -> {
                context?.let { Config.getInstance(it) }
                Config.getInstance(
                    context,
                    call.argument(
                        KEY_STORAGE_NAME
                    )
                ).clearAllAsync()
                // Replies null as soon as clearAllAsync returns, so Dart is not told how the clear
                // finished.
                result.success(null)
                return
            }
            else -> {
            }
        }
        // Every method after the three special ones needs a key. An unknown method name without a
        // key gets this error, and notImplemented is reached only when a key is present.
        val key = call.argument<String>(KEY_KEY)
        if (key == null) {
            // The error code is the method name, or -1 if the method is null.
            result.error(call.method ?: ERROR_CODE_DEFAULT, "method params: key is null", null)
            return
        }
        // 仅在 context 不为 null 时调用 getInstance
        context?.let { Config.getInstance(it) }
        when (call.method) {
            "setInt" -> {
                // A missing value is an error for setters, while the getters below treat value as
                // an optional default.
                val value = call.argument<Int>(KEY_VALUE)
                if (value != null) {
                    result.success(
                        Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                            .setInt(key, value)
                    )
                } else {
                    result.error("setInt", "setInt: value is null", null)
                }
            }
            "getInt" -> {
                // When no default is sent, 0 is passed to getInt as the default.
                result.success(
                    Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                        .getInt(key, call.argument<Int>(KEY_VALUE) ?: 0)
                )
            }
            "setIntSync" -> {
                val value = call.argument<Int>(KEY_VALUE)
                if (value != null) {
                    result.success(
                        Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                            .setIntSync(key, value)
                    )
                } else {
                    result.error("setIntSync", "setIntSync: value is null", null)
                }
            }

            "setBoolean" -> {
                val value = call.argument<Boolean>(KEY_VALUE)
                if (value != null) {
                    result.success(
                        Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                            .setBoolean(key, value)
                    )
                } else {
                    result.error("setBoolean", "setBoolean: value is null", null)
                }
            }
            "getBoolean" -> {
                // When no default is sent, false is passed as the default.
                result.success(
                    Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                        .getBoolean(key, call.argument<Boolean>(KEY_VALUE) ?: false)
                )
            }
            "setBooleanSync" -> {
                val value = call.argument<Boolean>(KEY_VALUE)
                if (value != null) {
                    result.success(
                        Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                            .setBooleanSync(key, value)
                    )
                } else {
                    result.error("setBooleanSync", "setBooleanSync: value is null", null)
                }
            }

            "setFloat" -> {
                // A Dart double arrives as a Double and is narrowed to Float, so precision is
                // lost. For example, 0.1 is stored as the nearest float, about 0.100000001.
                val value = call.argument<Double>(KEY_VALUE)
                if (value != null) {
                    result.success(
                        Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                            .setFloat(key, value.toFloat())
                    )
                } else {
                    result.error("setFloat", "setFloat: value is null", null)
                }
            }
            "getFloat" -> {
                // The default is narrowed the same way, and 0F is used when none is sent.
                result.success(
                    Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                        .getFloat(key, call.argument<Double>(KEY_VALUE)?.toFloat() ?: 0F)
                )
            }
            "setFloatSync" -> {
                val value = call.argument<Double>(KEY_VALUE)
                if (value != null) {
                    result.success(
                        Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                            .setFloatSync(key, value.toFloat())
                    )
                } else {
                    result.error("setFloatSync", "setFloatSync: value is null", null)
                }
            }

            "setString" -> {
                // Unlike the typed setters, this value is not checked, so a missing value reaches
                // setString as null instead of producing an error.
                result.success(
                    Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                        .setString(key, call.argument(KEY_VALUE))
                )
            }
            "getString" -> {
                // The default is passed through unchanged and may be null.
                result.success(
                    Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                        .getString(key, call.argument(KEY_VALUE))
                )
            }
            "setStringSync" -> {
                // As with setString, there is no null check on the value.
                result.success(
                    Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                        .setStringSync(key, call.argument(KEY_VALUE))
                )
            }

            "setStringSet" -> {
                // Dart sends a list, and toSet drops duplicates, so [a, a, b] is stored as {a, b}.
                // A missing value stays null.
                result.success(
                    Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                        .setStringSet(key, call.argument<List<String>>(KEY_VALUE)?.toSet())
                )
            }
            "getStringSet" -> {
                // 结果由 Set 转为 List 返回
                result.success(
                    Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                        .getStringSet(key, call.argument<List<String>>(KEY_VALUE)?.toSet())
                        .toList()
                )
            }
            "setStringSetSync" -> {
                // The same list-to-set conversion applies, so duplicates are removed before the
                // write.
                result.success(
                    Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                        .setStringSetSync(key, call.argument<List<String>>(KEY_VALUE)?.toSet())
                )
            }

            "setLong" -> {
                // A Dart int arrives as Integer or Long, a double is truncated toward zero by
                // toLong(). For example, 3.9 becomes 3 and -3.9 becomes -3.
                val value = call.argument<Number>(KEY_VALUE)
                // Unlike setString, a missing value is rejected here with an error coded by the
                // method name.
                if (value != null) {
                    result.success(
                        Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                            .setLong(key, value.toLong())
                    )
                } else {
                    result.error("setLong", "setLong: value is null", null)
                }
            }
            "setLongSync" -> {
                // The value is converted exactly as in setLong, so the sync and async writes store
                // the same number.
                val value = call.argument<Number>(KEY_VALUE)
                if (value != null) {
                    result.success(
                        Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                            .setLongSync(key, value.toLong())
                    )
                } else {
                    result.error("setLongSync", "setLongSync: value is null", null)
                }
            }
            "getLong" -> {
                // The default is read like setLong's value, and 0 is used when it is absent.
                result.success(
                    Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                        .getLong(key, call.argument<Number>(KEY_VALUE)?.toLong() ?: 0L)
                )
            }

            "setBytes" -> {
                // The standard codec delivers a Dart Uint8List as a ByteArray. No null check is
                // made, so a missing value reaches setBytes as null.
                result.success(
                    Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                        .setBytes(key, call.argument(KEY_VALUE))
                )
            }
            "getBytes" -> {
                // No default is read from the call, and only the key is passed to getBytes.
                result.success(
                    Config.getInstance(context, call.argument(KEY_STORAGE_NAME))
                        .getBytes(key)
                )
            }

            else -> result.notImplemented()
        }
    }
}
