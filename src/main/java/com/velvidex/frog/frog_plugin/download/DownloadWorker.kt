/*
 * Runs a download for one task and reports its progress to a background Dart isolate over a method
 * channel. Construction posts startup of a headless Flutter engine to the main thread. That engine
 * is found through a callback handle read from shared preferences, and its channel routes calls
 * back to this worker. Progress events raised before the Dart side calls didInitializeDispatcher
 * wait in a queue and are flushed when that call arrives; later events are posted straight to the
 * main thread. When a direct result is wanted, the download callback answers the pending Flutter
 * result and then schedules destroy() to tear the engine down.
 */
package com.velvidex.frog.frog_plugin.download

import android.content.Context
import android.os.Handler
import android.util.Log
import com.google.gson.Gson
import com.dalvenix.core.log.L
import com.galdador.downloadcenter.downloader.Downloader
import com.galdador.downloadcenter.downloader.IDownloadCallback
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.flutter.view.FlutterCallbackInformation
import io.flutter.view.FlutterMain
import io.flutter.view.FlutterNativeView
import io.flutter.view.FlutterRunArguments
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 下载内容:  可以简单下载, 也可以解开
 */
class DownloadWorker(private val context: Context, private val callbackHandle: Long, val isDebug: Boolean) : MethodChannel.MethodCallHandler {

    companion object {
        private val TAG = DownloadWorker::class.java.simpleName
        private const val PLUGIN_METHOD_CHANNEL_NAME = "plugins.flutter.frog.io/download_background_plugin"
        /**
         * Error code passed to result.error when building or sending the completion result throws.
         */
        private const val ERROR_CODE_DEFAULT = "-1"
    }

    /**
     * Bound to the main looper; every channel invocation and every delayed teardown goes through
     * it, so destroy() can cancel them all at once.
     */
    private val mainHandler: Handler by lazy { Handler(context.mainLooper) }
    private val gson: Gson by lazy { Gson() } //JavaBean 和JSON 互转工具

    /**
     * Holds the headless engine that runs the Dart dispatcher; it is null until
     * startBackgroundIsolate creates it and null again after destroy().
     */
    private var backgroundFlutterView: FlutterNativeView? = null
    private var backgroundChannel: MethodChannel? = null

    /**
     * Its monitor also guards isolateQueue and engine creation; it is set to true only after the
     * Dart side reports didInitializeDispatcher.
     */
    private val isolateStarted = AtomicBoolean(false) //是否创建完毕
    /**
     * Each entry is the argument list of one progress event, [callbackHandle, key, progressState,
     * progress], waiting for the isolate to be ready.
     */
    private val isolateQueue = ArrayDeque<List<Any?>>()

    init {
        // 初始化后台线程
        mainHandler.post {
            // Posted rather than called directly, because Flutter engine initialization has to
            // complete on the main thread.
            startBackgroundIsolate(context)
        }
    }

    /**
     * Drops queued events and detaches this handler from the channel. It destroys the engine and
     * cancels every pending main-thread post, including queued invokeMethod calls and any delayed
     * destroy.
     */
    fun destroy() {
        if( isDebug ) {
            L.warn(TAG, "destroy()   ")
        }

        isolateQueue.clear()
        backgroundChannel?.setMethodCallHandler(null)
        backgroundFlutterView?.destroy()
        backgroundFlutterView = null
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun startBackgroundIsolate(context: Context) {
        synchronized(isolateStarted) {
            // The null check makes a repeated call reuse the existing engine instead of starting
            // another.
            if (backgroundFlutterView == null) {
                FlutterMain.startInitialization(context)
                FlutterMain.ensureInitializationComplete(context, null)
                val appBundlePath = FlutterMain.findAppBundlePath()
                val prefs = context.getSharedPreferences(
                        "plugins.flutter.frog.io.downloader.pref", Context.MODE_PRIVATE)
                // This handle selects the Dart entry point to run. It is separate from the
                // constructor's callbackHandle, which is sent along with each progress event.
                val callbackHandle = prefs.getLong("callback_dispatcher_handle_key", 0)
                val callbackInfo = FlutterCallbackInformation.lookupCallbackInformation(callbackHandle)
                // With no resolvable handle, the method returns before the channel is created, so
                // no engine runs and events stay queued.
                if (callbackInfo == null) {
                    Log.e(TAG, "Fatal: failed to find callback")
                    return
                }
                backgroundFlutterView = FlutterNativeView(context.applicationContext, true)
                val args = FlutterRunArguments()
                args.bundlePath = appBundlePath
                args.entrypoint = callbackInfo.callbackName
                args.libraryPath = callbackInfo.callbackLibraryPath
                // Lets the application register its plugins into the background engine, so the
                // Dart dispatcher can call them.
                if (context.applicationContext is PluginRegistry.PluginRegistrantCallback) {
                    (context.applicationContext as PluginRegistry.PluginRegistrantCallback)
                        .registerWith(backgroundFlutterView?.pluginRegistry)
                }
                backgroundFlutterView?.runFromBundle(args)
            }
        }

        // Runs outside the lock on every call and binds to whatever engine backgroundFlutterView
        // holds at that moment.
        backgroundChannel = MethodChannel(backgroundFlutterView, PLUGIN_METHOD_CHANNEL_NAME)
        backgroundChannel?.setMethodCallHandler(this)
    }


    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "didInitializeDispatcher") {
            synchronized(isolateStarted) {
                // The flush runs under the same lock that sendUpdateProcessEvent takes, so no
                // event can be queued between the flush and setting the flag. Events go out in
                // arrival order.
                while (isolateQueue.isNotEmpty()) {
                    backgroundChannel?.invokeMethod("", isolateQueue.removeFirstOrNull())
                }
                isolateStarted.set(true)
                result.success(null)
            }
        } else {
            // Any other method name from the Dart side is answered as not implemented.
            result.notImplemented()
        }
    }

    /**
     * progressState values used in this class: 1 start, 2 in progress, 3 complete, 4 failed.
     */
    internal fun sendUpdateProcessEvent(key: String, progressState: Int, progress: Double) {
        val args: List<Any> = listOf(callbackHandle, key, progressState, progress)
        synchronized(isolateStarted) {
            if (!isolateStarted.get()) {
                isolateQueue.add(args)
            } else {
                // Posting keeps every channel invocation on the main looper, whatever thread
                // reports the progress.
                mainHandler.post { backgroundChannel?.invokeMethod("", args) }
            }
        }
    }

    /**
     * Throws to the caller if directory creation or downloader construction fails. Otherwise
     * result is answered only from the callback, so when needDirectResult is false this method
     * never answers it.
     */
    fun startDownload(item: DownloadItemTask, result: MethodChannel.Result) {

        try {
            item.unzipDirPath?.let {
                File(item.unzipDirPath).apply {
                    // 解压目录不存在时先创建
                    if( !exists() ) {
                        // mkdirs also creates any missing parent directories.
                        mkdirs()
                    }
                }
            }

            //需要直接返回结果时才设置下载回调
            val downloadCallback: IDownloadCallback? = if (item.needDirectResult) {
                object : IDownloadCallback {
                    override fun onStart(downloader: Downloader) {
                        if( isDebug ) {
                            L.info(TAG, "onStart() key: ${item.id}, url：${downloader.url}    ")
                        }

                        sendUpdateProcessEvent(item.id, 1, 0.0)
                    }

                    override fun onProgressChange(downloader: Downloader, totalSize: Long, curSize: Long) {
                        if( isDebug ) {
                            L.debug(TAG, "onProgressChange() key: ${item.id}, url：${downloader.url}, totalSize: $totalSize, curSize: $curSize    ")
                        }

                        // Fraction of bytes received; for example, curSize 512 and totalSize 2048
                        // give 0.25.
                        val progressVal = 1.0 * curSize / totalSize
                        sendUpdateProcessEvent(item.id, 2, progressVal)
                    }

                    override fun onComplete(downloader: Downloader) {
                        if (isDebug) {
                            L.info(
                                TAG,
                                "onComplete() key: ${item.id}, fileName: ${item.fileName}, filePath: ${downloader.filePath}, fileParentPath：${downloader.fileParentPath}, url: ${downloader.url}     "
                            )
                        }

                        doComplete(downloader)
                    }

                    override fun onError(downloader: Downloader, errorType: Int, errorInfo: String) {
                        // errorType -5 is handled as a success, which the log message describes as
                        // an existing file, so the caller still receives a DownloadResult.
                        if( errorType == -5 ) {
                            L.warn(TAG, "onError() key: ${item.id}, fileName: ${item.fileName}, errorType: $errorType, file already exists!!!,  errorInfo: $errorInfo, url: ${downloader.url}    ")

                            doComplete(downloader)
                        } else {
                            L.error(TAG, "onError() key: ${item.id}, fileName: ${item.fileName}, errorType: $errorType, errorInfo: $errorInfo, url: ${downloader.url}    ")

                            /*
                                当下载失败错误终止下载流程
                             */
                            sendUpdateProcessEvent(item.id, 4, 0.0)
                            result.error(errorType.toString(), errorInfo, null)
                            // Teardown waits 500 ms, so an event already posted to the main thread
                            // runs before destroy() cancels the remaining posts.
                            mainHandler.postDelayed({
                                destroy()
                            }, 500L)
                        }
                    }

                    private fun doComplete(downloader: Downloader) {
                        try {
                            sendUpdateProcessEvent(item.id, 3, 100.0)
                            // Carries the task id, parent directory, the downloaded file path and
                            // the unzip path, serialized by Gson into the JSON string returned to
                            // Dart.
                            val downloadResult = DownloadResult(item.id, item.parentDir, downloader.filePath, item.unzipDirPath)
                            result.success(gson.toJson(downloadResult))
                        } catch (e: Throwable) {
                            // A throw from serialization or from result.success lands here and is
                            // reported as state 4 with ERROR_CODE_DEFAULT.
                            L.error(TAG, e)
                            sendUpdateProcessEvent(item.id, 4, 0.0)
                            result.error(ERROR_CODE_DEFAULT, e.localizedMessage,e)
                        } finally {
                            // The finally block schedules teardown whether success or error was
                            // sent.
                            mainHandler.postDelayed({
                                destroy()
                            }, 500L)
                        }
                    }
                }
            } else {
                null
            }

            //开始正式下载
            Downloader.Builder(item.downloadUrl, item.parentDir, item.fileName)
                .setUnizipFlag(item.isUnzip)  //解开吗?
                .setUnzipDelFlag(item.isUnzipDel)
                .setUnizipPath(item.unzipDirPath)  //解压目录
                .setSupportContinueTransfer(item.supportContinueTransfer)
                .setMaxRetryTimes(item.maxRetryTimes)
                .setCheckFileByEtagType(item.checkFileByEtagType)
                .setCheckFileMD5(item.checkFileMD5)
                .setNeedProgress(item.needProgress)
                .setOnlyAbove3GNet(item.onlyAbove3G)
                .setCallBack(downloadCallback)
                .build()
                .start()
        } catch ( e: Throwable ) {

            /*
                异常导致的失败类型
             */
            mainHandler.postDelayed({
                // Any throw from directory creation or building the downloader ends in teardown
                // after 300 ms, and goes on to the caller, which answers the call with the error.
                destroy()
            }, 300L)
            throw e
        }
    }
}
