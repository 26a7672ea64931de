/*
 * Bridges the conversation controller of the ZIM SDK to a Flutter MethodChannel in both
 * directions. On construction it registers one listener that forwards SDK sync, change, relation
 * and new-conversation events to Dart by method name. Calls from Dart go through the public
 * handlers, which read channel arguments, call the SDK and answer through the supplied Result.
 * Conversation payloads on both paths pass through convertToNewResultJson, so Dart receives the
 * same JSON shape for event pushes and for list queries.
 */
package com.velvidex.frog.zim_plugin

import com.dalvenix.core.app.BaseApp
import com.dalvenix.core.log.L
import com.velvidex.frog.zim_plugin.bean.ConversationResult
import com.velvidex.frog.zim_plugin.bean.WraperConversation
import com.velvidex.module.zimapi.bean.ZIMConversation
import com.velvidex.module.zimapi.bean.ZIMConversationResult
import com.velvidex.module.zimapi.callback.ZIMCallback
import com.velvidex.module.zimapi.callback.ZIMConversationListener
import com.velvidex.module.zimapi.callback.ZIMValueCallback
import com.velvidex.module.zimimpl.ZIMManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ConversationHandler(var channel: MethodChannel) {

    init {
        // The listener is added once per handler instance, so each ConversationHandler built adds
        // a further listener and each SDK event then reaches the channel once per instance.
        ZIMManager.getInstance().baseMgr.conversationCtrl.addConversationListener(object:
            ZIMConversationListener {
            override fun onSyncServerStart() {
                channel.invokeMethod("onSyncServerStart", null)
            }

            // Unread counts are received but not forwarded, so Dart gets no event for them.
            override fun onUnReadMsgCount(friendUnReadCount: Int, strangeUnReadCount: Int) {

            }

            override fun onConversationChanged(conversationResult: ZIMConversationResult?) {
                // The three events carrying or changing conversation data are posted through
                // BaseApp.gMainHandle, while the sync start, failure and finish events call the
                // channel directly on whatever thread the SDK uses.
                BaseApp.gMainHandle.post { channel.invokeMethod("onConversationChanged", convertToNewResultJson(conversationResult)) }
            }

            override fun onConversationRelationChange() {
                BaseApp.gMainHandle.post { channel.invokeMethod("onConversationRelationChange", null) }
            }

            override fun onSyncServerFailed() {
                channel.invokeMethod("onSyncServerFailed", null)
            }

            override fun onSyncServerFinish() {
                channel.invokeMethod("onSyncServerFinish", null)
            }

            override fun onNewConversation(conversationResult: ZIMConversationResult?) {
                BaseApp.gMainHandle.post { channel.invokeMethod("onNewConversation", convertToNewResultJson(conversationResult)) }

            }

        })
    }

    internal fun convertToNewResultJson(
        zimConversationResult: ZIMConversationResult?
    ): String {
        // A null result becomes an empty string rather than JSON, so Dart listeners must accept an
        // empty payload.
        if (zimConversationResult == null) return ""

        val friendNewConversationList = ArrayList<ZIMConversation>()

        val newFriendNewConversationList = ArrayList<WraperConversation>()
        val newStrangeNewConversationList = ArrayList<WraperConversation>()
        // Each SDK item is reduced to its aliasName and inner conversation, with friend and
        // stranger lists kept apart in the output.
        for (conversation in zimConversationResult.friendConversationList) {
            val aliasName = conversation.aliasName
            val conversation = conversation.conversation
            newFriendNewConversationList.add(WraperConversation(aliasName, conversation))
        }
        for (conversation in zimConversationResult.strangeConversationList) {
            L.debug("convertToNewResultJson","aliname")
            val aliasName = conversation.aliasName
            val conversation = conversation.conversation
            newStrangeNewConversationList.add(WraperConversation(aliasName, conversation))
        }
        val infoBean = ConversationResult(
            newFriendNewConversationList, newStrangeNewConversationList
        )

        val jsonString: String = JsonUtils.objectToJson(infoBean)
        L.debug("zimsdk", " convertToNewResultJson:$jsonString")
        return jsonString
    }

    fun getConversationList(call: MethodCall, result: MethodChannel.Result) {
        // The sequence arrives as an Int from Dart and is widened to Long for the SDK; if either
        // argument is absent the method returns before any SDK call.
        val nextSeqLong: Int = call.argument<Int>("nextSeq") ?: return
        val count: Int = call.argument<Int>("count") ?: return

        // Each request pages into its own buffers, so overlapping requests do not mix.
        val friendConversationList = ArrayList<ZIMConversation>()
        val strangeConversationList = ArrayList<ZIMConversation>()
        ZIMManager.getInstance().baseMgr.conversationCtrl.getConversationList(nextSeqLong.toLong(), count, object :
            ZIMValueCallback<ZIMConversationResult> {
            override fun onSuccess(zimResult: ZIMConversationResult?) {
                // A null page is skipped without replying.
                if (zimResult == null) return

                friendConversationList.addAll(zimResult.friendConversationList)
                strangeConversationList.addAll(zimResult.strangeConversationList)
                // Pages accumulate until the SDK reports the last one
                if (zimResult.isFinish) {
                    // The first list of the rebuilt result is empty because convertToNewResultJson
                    // reads only the friend and stranger lists; for example pages of 20 friends
                    // plus 5 strangers, then 3 plus 0 with isFinish set, produce one reply holding
                    // 23 and 5.
                    val json = convertToNewResultJson(
                        ZIMConversationResult(
                            ArrayList<ZIMConversation>(), friendConversationList, strangeConversationList
                        )
                    )

                    L.debug(
                        "zimsdk",
                        "getConversationList friendSize:${friendConversationList.size}, strangeSize:${strangeConversationList.size} objectToJson:"
                    )
                    result.success(json)
                    // The JSON string is already built, so clearing here only releases this
                    // request's buffers.
                    friendConversationList.clear()
                    strangeConversationList.clear()
                }
            }

            override fun onError(code: Int, message: String?) {
                L.debug("zimsdk", "getConversationList--onError:$message")
                // The numeric SDK code is passed to Dart as the string error code.
                result.error("$code", message, null)
            }
        })
    }

    fun deleteLocalConversation(call: MethodCall, result: MethodChannel.Result) {
        val roomID: String? = call.argument<String>("conversationID")
        // This handler maps to the SDK deleteConversation call and replies on the callback thread,
        // unlike deleteConversation below, which calls clearConversation and posts its reply.
        ZIMManager.getInstance().baseMgr.conversationCtrl.deleteConversation(roomID, object : ZIMCallback {
            override fun onSuccess() {
                result.success(null)
            }

            override fun onError(code: Int, message: String?) {
                result.error("$code", message, null)
            }

        })
    }

    fun searchSessionContactById(call: MethodCall, result: MethodChannel.Result) {
        val roomID = call.argument<String>("uid")
        if (roomID != null) {
            // The uid is parsed with toLong, so a non-numeric value throws NumberFormatException;
            // the lookup is local and answered synchronously.
            val contact = ZIMManager.getInstance().baseMgr.friendshipCtrl.searchLocalContactById(roomID.toLong())
            result.success(JsonUtils.objectToJson(contact))
        }
    }

    fun deleteConversation(call: MethodCall, result: MethodChannel.Result) {
        val conversationID: String? = call.argument<String>("conversationID")
        ZIMManager.getInstance().baseMgr.conversationCtrl.clearConversation(conversationID, object : ZIMCallback {
            override fun onSuccess() {
                // Replies are posted through BaseApp.gMainHandle rather than sent from the SDK
                // callback thread.
                BaseApp.gMainHandle.post { result.success(null) }
            }

            override fun onError(code: Int, message: String?) {
                BaseApp.gMainHandle.post { result.error("$code", message, null) }
            }

        })
    }
}
