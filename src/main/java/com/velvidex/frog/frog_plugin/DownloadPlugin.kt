/*
 * Exposes a download service to Dart over a method channel. "initialize" stores a callback
 * dispatcher handle in shared preferences and sets the debug mode. "registerCallback" sets the
 * handle given to new workers, "download" parses a JSON task and starts a DownloadWorker, and
 * "cancel" removes a task from DownloadClient by its url. Workers take callbackHandle and
 * debugMode as they stand when each one is created, so those must be set before "download". The
 * context exists only between attach and detach.
 */
package com.velvidex.frog.frog_plugin

import android.content.Context
import com.google.gson.Gson
import com.galdador.downloadcenter.downloader.DownloadClient
import com.velvidex.frog.frog_plugin.download.DownloadItemTask
import com.velvidex.frog.frog_plugin.download.DownloadWorker
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class DownloadPlugin : MethodCallHandler, FlutterPlugin {

    private var methodChannel: MethodChannel? = null
    /**
     * Stays 0 until registerCallback runs; every DownloadWorker created afterwards gets the
     * current value.
     */
    private var callbackHandle: Long = 0
    /**
     * Only the value 1 turns on debug for new workers.
     */
    private var debugMode: Int = 0
    private var context: Context? = null
    private val gson: Gson by lazy { Gson() }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, PLUGIN_METHOD_CHANNEL_NAME)
        methodChannel?.setMethodCallHandler(this)
        // Cleared again on detach, so initialize and download fail with an error after that.
        context = flutterPluginBinding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        context = null
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Any exception thrown by a handler, including the context!! in initialize, is answered as
        // error "-1" with the exception as details.
        runCatching {
            doMethodCall(call, result)
        }.getOrElse { e ->
            result.error(ERROR_CODE_DEFAULT, e.localizedMessage, e)
        }
    }

    private fun doMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "initialize" -> initialize(call, result)
            "cancel" -> {
                // The url comes under the shared "value" key; both a missing and an empty url give
                // the same error.
                call.argument<String>(KEY_VALUE)?.run {
                    if (isEmpty()) result.error(ERROR_CODE_DEFAULT, "argument url is null!", null)
                    else {
                        runCatching {
                            DownloadClient.instance().removeTask(this)
                            // This return leaves doMethodCall, because runCatching is inline, so
                            // success is sent only when removeTask does not throw.
                            return result.success(null)
                        }.getOrElse { e ->
                            result.error(ERROR_CODE_DEFAULT, e.message, e)
                        }
                    }
                } ?: result.error(ERROR_CODE_DEFAULT, "argument url is null!", null)
            }
            "registerCallback" -> registerCallback(call, result)
            "download" -> {
                // The task arrives as a JSON string under "value" and is parsed with Gson; a parse
                // failure or a null result is answered as an error before any worker exists.
                call.argument<String>(KEY_VALUE)?.run {
                    if (isEmpty()) result.error(ERROR_CODE_DEFAULT, "argument downloadItem is null!", null)
                    else {
                        val downloadItem = runCatching {
                            gson.fromJson(this, DownloadItemTask::class.java)
                        }.getOrElse { e ->
                            return result.error(ERROR_CODE_DEFAULT, e.message, e)
                        } ?: return result.error(ERROR_CODE_DEFAULT, "argument downloadItem is null!", null)
                        val applicationContext = context
                                ?: return result.error(ERROR_CODE_DEFAULT, "context is null!", null)
                        var dl: DownloadWorker? = null
                        runCatching {
                            val worker = DownloadWorker(applicationContext, callbackHandle, debugMode == 1)
                            dl = worker
                            // The worker is given the value returned by clone(), not the parsed
                            // item itself.
                            val task = downloadItem.clone()
                            worker.startDownload(task, result)
                            // When needDirectResult is set, this method does not answer;
                            // startDownload received result and is left to answer it.
                            if (!task.needDirectResult) {
                                return result.success(null)
                            }
                        }.onFailure { e ->
                            dl?.destroy()
                            return result.error(ERROR_CODE_DEFAULT, e.message, e)
                        }
                    }
                } ?: result.error(ERROR_CODE_DEFAULT, "argument downloadItem is null!", null)
            }
            else -> result.notImplemented()
        }
    }

    private fun initialize(call: MethodCall, result: Result) {
        // Arguments are a list: [0] the dispatcher handle and [1] the debug mode. For example,
        // ["42", "1"] stores 42L and turns debug on; a missing item throws, and the error is
        // answered by onMethodCall.
        val args = call.arguments as List<*>
        val dispatcherHandle = args[0].toString().toLong()

        context!!.getSharedPreferences(SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE)
            .edit()
            .putLong(CALLBACK_DISPATCHER_HANDLE_KEY, dispatcherHandle)
            .apply()

        debugMode = args[1].toString().toInt()

        result.success(null)
    }

    private fun registerCallback(call: MethodCall, result: Result) {
        val args = call.arguments as List<*>
        // Overwrites any earlier handle; workers that already exist keep the handle they were
        // given.
        callbackHandle = args[0].toString().toLong()
        result.success(null)
    }

    companion object {
        private const val TAG = "DownloadPlugin"
        private const val PLUGIN_METHOD_CHANNEL_NAME =
            "plugins.flutter.frog.io/download_plugin"
        /**
         * Every error this plugin sends uses this code.
         */
        private const val ERROR_CODE_DEFAULT = "-1"
        private const val KEY_VALUE = "value"
        /**
         * Preferences file and key under which initialize stores the dispatcher handle.
         */
        const val SHARED_PREFERENCES_KEY = "plugins.flutter.frog.io.downloader.pref"
        const val CALLBACK_DISPATCHER_HANDLE_KEY = "callback_dispatcher_handle_key"
    }
}
