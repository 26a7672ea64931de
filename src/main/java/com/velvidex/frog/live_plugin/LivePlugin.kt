/*
 * Bridges a Flutter method channel to the live audio service. The instance initializer fetches
 * ILiveService from SC once. onAttachedToEngine opens the channel and creates the config helper
 * and the event forwarder. onMethodCall then routes each method name to the service, to
 * LiveConfig, or to the join logic. Most calls answer success(null) at once, even when
 * mLiveService is null. enterChannel instead answers later from its join callback.
 * onDetachedFromEngine clears the call handler and unregisters the forwarder.
 */
package com.velvidex.frog.live_plugin

import androidx.annotation.NonNull

import com.qualara.lib.liveapi.DefaultChannelBuilder
import com.qualara.lib.liveapi.ILiveService
import com.dalvenix.core.app.BaseApp
import com.dalvenix.core.log.L
import com.dalvenix.core.service.SC
import com.dalvenix.core.service.ServiceCenter

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LivePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Overwritten by the init block below, which runs after these property initializers; nothing
     * reassigns it afterwards.
     */
    private var mLiveService: ILiveService? = null
    private lateinit var channel: MethodChannel
    var liveEngineHandler: LiveEventHandler? = null
    var mLiveConfig: LiveConfig? = null
    override fun onAttachedToEngine(
            @NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
    ) {
        // The same channel carries incoming calls and the outgoing onLiveSpeakingBackEvent
        // messages sent by LiveEventHandler.
        channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "plugins.flutter.frog.io/live_plugin")
        channel.setMethodCallHandler(this)
        // The null checks keep one LiveConfig and one LiveEventHandler per plugin instance, and
        // the handler keeps the channel it was first given.
        if (mLiveConfig == null) {
            mLiveConfig = LiveConfig()
        }
        if (liveEngineHandler == null) {
            liveEngineHandler = LiveEventHandler(channel)
        }
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: MethodChannel.Result) {
        when (call.method) {
            "getLiveSdkType" -> {
                // This is null when there is no service or no liveManager, and Dart receives that
                // null as is.
                val number = mLiveService?.liveManager?.sdkType
                result.success(number)
            }
            "preInitEngine" -> {
                val userId = call.argument<Number>("userId")?.toLong()
                userId?.let {
                    // userId arrives here as a number (an Integer when it fits 32 bits), unlike
                    // initLiveEngine's string. SC is queried afresh instead of using mLiveService,
                    // and the second init argument is fixed to true.
                    SC.get(ILiveService::class.java).init(userId!!, true)
                }
                // Success is sent whether or not userId was present.
                result.success(null)
            }
            "initLiveConfig" -> mLiveConfig?.initLiveConfig(call, result)
            "initLiveEngine" -> initLiveEngine(call, result)
            "changeSoundQuality" -> {
                val type = call.argument<Int>("type")
                // A missing type skips the profile change but still answers success.
                type?.let {
                    mLiveService?.changeAudioProfile(type)
                }
                result.success(null)
            }
            "enableMic" -> {
                mLiveService?.enableMic()
                result.success(null)
            }
            "disableMic" -> {
                mLiveService?.disableMic()
                result.success(null)
            }
            "enterChannel" -> enterLiveChannel(call, result)
            "setAccompanyMusicVolume" -> {
                // A missing argument falls back to full volume: a call with no "volume" sends
                // adjustAudioMixingVolume(100).
                val volume = call.argument<Int>("volume") ?: 100
                mLiveService?.adjustAudioMixingVolume(volume)
                result.success(null)
            }
            "setAccompanyMusicPosition" -> {
                val pos = call.argument<Int>("pos")
                pos?.let { mLiveService?.setAccompanyFileCurrentPlayedTimeByMs(it) }
                result.success(null)
            }
            "pauseAccompanyMusic" -> {
                mLiveService?.pauseAccompany()
                result.success(null)
            }
            "resumeAccompanyMusic" -> {
                mLiveService?.resumeAccompany()
                result.success(null)
            }
            "stopAccompanyMusic" -> {
                mLiveService?.stopAccompany(0)
                result.success(null)
            }
            "playAccompanyMusic" -> {
                val musicURL = call.argument<String>("musicURL")
                mLiveService?.startAccompany(musicURL, true, false, 1)
                result.success(null)
            }
            "accompanyMusicTotalDuration" -> {
                // toString runs on a nullable value, so with no service Dart receives the string
                // "null" rather than a null.
                result.success(mLiveService?.accompanyFileTotalTimeByMs.toString())
            }
            "accompanyMusicCurrentPosition" -> {
                result.success(mLiveService?.accompanyFileCurrentPlayedTimeByMs.toString())
            }
            "switchRole" -> {
                val isBroadcast = call.argument<Boolean>("isBroadcast")
                // The safe call skips evaluating its argument, so a missing isBroadcast throws
                // only when mLiveService is non-null.
                mLiveService?.switchRole(isBroadcast!!)
                result.success(null)
            }
            "exitChannel" -> {
                mLiveService?.leaveChannel()
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    init {
        // If SC returns null, the mLiveService?. calls become no-ops, while enterChannel's !!
        // throws.
        val service = SC.get(ILiveService::class.java)
        mLiveService = service
        service?.setHandler(ServiceCenter.instance().handler)
    }

    fun initLiveEngine(call: MethodCall, result: MethodChannel.Result) {
        // userId comes as a string here and is parsed with toLong; a non-numeric string throws
        // NumberFormatException, and a missing userId or isInitAll throws before init.
        val userId = call.argument<String>("userId")
        val isInitAll = call.argument<Boolean>("isInitAll")
        mLiveService?.init(userId!!.toLong(), isInitAll!!)
        result.success(null)
    }

    private fun enterLiveChannel(call: MethodCall, result: MethodChannel.Result) {
        val channelId = call.argument<String>("channelId")
        val myUid = call.argument<String>("myUid")
        val isBroadcaster = call.argument<Boolean>("isBroadcaster")
        val roomType = call.argument<Int>("roomType")
        val permissionKey = call.argument<String>("permissionKey")
        val sdkType = call.argument<Int>("sdkType")
        // Any current channel is left before joining. With no service this !! throws before result
        // is answered.
        mLiveService!!.leaveChannel()
        L.debug(TAG, "onEnterRoom -- sdkTYpe: %d", sdkType)
        // The getters read the captured arguments only when the service calls them, so a missing
        // argument throws at that call, not here.
        mLiveService!!.joinChannel(object : DefaultChannelBuilder() {
            override fun channelId(): String {
                return channelId!!
            }

            override fun uid(): Long {
                return myUid!!.toLong()
            }

            override fun isBroadcaster(): Boolean {
                return isBroadcaster!!
            }

            override fun roomType(): Int {
                return roomType!!
            }

            override fun permissionKey(): String {
                // the key grants channel access, so only its presence is logged
                L.debug(TAG, "permissionKey isNull:%b", permissionKey == null)
                return permissionKey!!
            }

            override fun sdkType(): Int {
                L.debug(TAG, "sdkTYpe: %d", sdkType)
                return sdkType!!
            }
        }, object : ILiveService.OnJoinCallback {
            // Flutter results are answered on the platform thread, so both outcomes are posted
            // through BaseApp.gMainHandle instead of being replied to directly.
            override fun onJoinSuccess() {
                L.debug(TAG, "onEnterRoom -- onJoinSuccess  ")
                BaseApp.gMainHandle.post { result.success(true) }
            }

            override fun onJoinFail(code: Int) {
                L.debug(TAG, "onEnterRoom -- fail  code: %d", code)
                // The join code becomes the error code string: code 17 yields error("17",
                // "audioRoomEnterFail", null).
                BaseApp.gMainHandle.post { result.error(code.toString(), "audioRoomEnterFail", null) }
            }
        })
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops further calls from Dart. Unregistering the forwarder stops
        // speaker events from going to a channel that is no longer handled; mLiveService itself is
        // left untouched.
        channel.setMethodCallHandler(null)
        liveEngineHandler?.onDetach()
    }

    companion object {
        private const val TAG = "LiveService"
    }
}
