/*
 * Bridges a Flutter method channel to native instant-messaging handlers by routing each incoming
 * method name to one handler object. The plugin can be set up through onAttachedToEngine or
 * through the static registerWith. Either way, the channel is created first, and then the
 * friendship, message and conversation handlers are built with it. The SDK handler is created with
 * the plugin itself and does not take the channel. Every routed call passes along the same Result,
 * so replying to Dart is left to the handler that receives it.
 */
package com.velvidex.frog.zim_plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

class ZimPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that handles the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached
  private lateinit var channel : MethodChannel
  /**
   * Built when the plugin is constructed, so the SDK calls never depend on attach order.
   */
  private val zimSdkHandler: ZIMSdkHandler = ZIMSdkHandler()
  /**
   * These three handlers stay null until a channel exists, because each one takes the channel in
   * its constructor.
   */
  private var friendShipHandler:FriendShipHandler? = null
  private var messageHandler:MessageHandler? = null
  private var conversationHandler:ConversationHandler? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    // The channel name must match the Dart side and the name used in registerWith.
    channel = MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "plugins.flutter.frog.io/zim_plugin")
    channel.setMethodCallHandler(this)
    // The null checks keep any handler built earlier, so attaching again does not replace the
    // instances.
    if(friendShipHandler == null){
      friendShipHandler = FriendShipHandler(channel)
    }
    if(messageHandler == null){
      messageHandler = MessageHandler(channel)
    }
    if(conversationHandler == null){
      conversationHandler = ConversationHandler(channel)
    }
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // The friendship, message and conversation routes use safe calls, so they do nothing while
    // their handler is still null. An empty method name is matched and ignored without a reply,
    // while any unknown name gets notImplemented.
    when(call.method){
      "initZIM" -> zimSdkHandler.init(call, result)
      "onLogin" -> zimSdkHandler.onlogin(call, result)
      "onLogout" -> zimSdkHandler.onlogout(call, result)
      "uInit" -> zimSdkHandler.uInit(call, result)
      "addToBlackList" -> friendShipHandler?.addToBlackList(call, result)
      "deleteFromBlackList" -> friendShipHandler?.deleteFromBlackList(call, result)
      "getBlackList" -> friendShipHandler?.getBlackList(call, result)
      "isBlackList" -> friendShipHandler?.isBlackList(call, result)
      "deleteFromFollowList" -> friendShipHandler?.deleteFromFollowList(call, result)
      "addToFollowList" -> friendShipHandler?.addToFollowList(call, result)
      "modifyFriendAliasName" -> friendShipHandler?.modifyFriendAliasName(call, result)
      "modifyFriendInfo" -> friendShipHandler?.modifyFriendInfo(call, result)
      "getFriendList" -> friendShipHandler?.getFriendList(call, result)
      "getFollowList" -> friendShipHandler?.getFollowList(call, result)
      "getFansList" -> friendShipHandler?.getFansList(call, result)
      "isFriend" -> friendShipHandler?.isFriend(call, result)
      "isFollow" -> friendShipHandler?.isFollow(call, result)
      "isFans" -> friendShipHandler?.isFans(call, result)
      "batchOpTFriendShip" -> friendShipHandler?.batchOpTFriendShip(call, result)
      "queryContactOnlineList" -> friendShipHandler?.queryContactOnlineList(call, result)
      "clearMessage" -> messageHandler?.clearMessage(call, result)
      "sendMessage" -> messageHandler?.sendMessage(call, result)
      "getC2CHistoryMessageList" -> messageHandler?.getC2CHistoryMessageList(call, result)
      "markC2CMessageAsRead" -> messageHandler?.markC2CMessageAsRead(call, result)
      "startPlaySound" -> messageHandler?.startPlaySound(call, result)
      "downLoadMessageFile" -> messageHandler?.downLoadMessageFile(call, result)
      "stopPlay" -> messageHandler?.stopPlay(call, result)
      "startRecord" -> messageHandler?.startRecord(call, result)
      "stopRecord" -> messageHandler?.stopRecord(call, result)
      "getConversationList" -> conversationHandler?.getConversationList(call, result)
      "deleteConversation" -> conversationHandler?.deleteConversation(call, result)
      "deleteLocalConversation" -> conversationHandler?.deleteLocalConversation(call, result)
      "searchSessionContactById" -> conversationHandler?.searchSessionContactById(call, result)
      "searchLocalContactByKeyWords" -> friendShipHandler?.searchLocalContactByKeyWords(call, result)
      "" -> {}
      else -> result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the call handler is cleared here, and the handler fields stay set.
    channel.setMethodCallHandler(null)
  }

  companion object {
    /**
     * Exposes registerWith as a static method on ZimPlugin, so Java callers can reach it with the
     * older registrar-based registration.
     */
    @JvmStatic
    fun registerWith(registrar: PluginRegistry.Registrar) {
      // This path never runs onAttachedToEngine, so the channel and the three channel-bound
      // handlers are built here, on the same channel name used there.
      val plugin = ZimPlugin()
      plugin.channel = MethodChannel(registrar.messenger(), "plugins.flutter.frog.io/zim_plugin")
      plugin.channel.setMethodCallHandler(plugin)
      plugin.friendShipHandler = FriendShipHandler(plugin.channel)
      plugin.messageHandler = MessageHandler(plugin.channel)
      plugin.conversationHandler = ConversationHandler(plugin.channel)
    }
  }
}
