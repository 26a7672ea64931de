/*
 * Bridges Flutter method-channel calls to the chat SDK for one-to-one messaging: paged history,
 * sending text, custom, image and sound messages, downloading media files, recording and playing
 * audio, clearing history and marking messages as read. Messages that pass through history
 * loading, sending, or the incoming-message listener (when the sender is the user whose history
 * was last requested) are stored in cacheMessageMap by msgID. downLoadMessageFile can only find
 * messages in that map, so a message must reach it by one of those paths before its file can be
 * downloaded. Every incoming message is also pushed to Dart through the channel on the main
 * thread.
 */
package com.velvidex.frog.zim_plugin

import com.alibaba.fastjson.JSON
import com.dalvenix.core.app.BaseApp
import com.dalvenix.core.log.L
import com.dalvenix.core.util.FileUtils
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMMessage
import com.velvidex.frog.zim_plugin.bean.elem.CustomMessageElem
import com.velvidex.frog.zim_plugin.bean.elem.DownloadInfo
import com.velvidex.frog.zim_plugin.bean.elem.ImageMessageElem
import com.velvidex.frog.zim_plugin.bean.elem.SoundMessageElem
import com.velvidex.frog.zim_plugin.bean.elem.TextMessageElem
import com.velvidex.frog.zim_plugin.record.RecordResult
import com.velvidex.frog.zim_plugin.record.ZIMAudioPlayer
import com.velvidex.module.zimapi.bean.ZIMMessage
import com.velvidex.module.zimapi.bean.ZIMMessageReceipt
import com.velvidex.module.zimapi.callback.ZIMAdvancedMsgListener
import com.velvidex.module.zimapi.callback.ZIMCallback
import com.velvidex.module.zimapi.callback.ZIMSendCallback
import com.velvidex.module.zimapi.callback.ZIMValueCallback
import com.velvidex.module.zimimpl.ZIMManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The channel is used in two directions: Dart calls the public handlers, and the handler calls
 * back into Dart with onRecvNewMessage.
 */
class MessageHandler(var channel: MethodChannel) {
    /**
     * Cursor for history paging, set to the last message of the latest successful page. It is used
     * only when Dart sends back its msgID as lastMsg, and it is reset to null on a failed history
     * request.
     */
    var lastMessage: ZIMMessage? = null
    /**
     * Maps msgID to the SDK message so that downloads can find media elements later. It is cleared
     * whenever a history request arrives without a matching cursor.
     */
    var cacheMessageMap = HashMap<String, V2TIMMessage>()
    private val downloadEles = ArrayList<String>()
    /**
     * Set by getC2CHistoryMessageList. While it is still empty, the incoming-message listener
     * caches nothing.
     */
    var userID = ""

    init {

        // The listener is registered in init, so each MessageHandler instance adds its own
        // listener to the shared chat controller.
        ZIMManager.getInstance().baseMgr.chatMessageCtrl.addAdvancedMsgListener(object : ZIMAdvancedMsgListener{
            override fun onRecvNewMessage(msg: ZIMMessage?) {
                if(msg != null){
                    L.debug("onRecvNewMessage","save ???? userID:$userID,sender:${msg.sender} ")
                    // Only messages from the currently opened conversation partner are cached,
                    // which lets their sound or image files be downloaded without reloading
                    // history.
                    if(userID.isNotEmpty() && userID == msg.sender){
                        cacheMessageMap[msg.msg.msgID] = msg.msg
                    }

                    val newMessageJson = JsonUtils.objectToJson(msg.msg)
                    L.info("zimSdk", "onRecvNewMessage  newMessageJson:" + newMessageJson);
                    // The event is posted to the main handler because Flutter requires
                    // MethodChannel.invokeMethod to run on the platform main thread. Incoming
                    // messages are forwarded whatever their sender.
                    BaseApp.gMainHandle.post { channel.invokeMethod("onRecvNewMessage", newMessageJson) }
                }
            }

            override fun onRecvMessageRevoked(msgID: String?) {

            }

            override fun onRecvC2CReadReceipt(list: MutableList<ZIMMessageReceipt>?) {

            }
        })
    }


    fun getC2CHistoryMessageList(call: MethodCall, result: MethodChannel.Result){
        // The !! throws a NullPointerException if Dart omits userID.
        userID = call.argument<String>("userID")!!
        val count = call.argument<Int>("count")
        val lastMsg = call.argument<String>("lastMsg")
        var message : ZIMMessage? = null
        // The stored cursor is reused only on an exact msgID match. For example, if lastMsg is "b"
        // but lastMessage has msgID "a", message stays null and the request is treated as a first
        // page.
        if(lastMsg != null){
            if(lastMessage != null){
                if(lastMsg == lastMessage!!.msgID){
                    message = lastMessage
                }
            }
        }
        // A request without a valid cursor starts a fresh list, so the cache from any earlier
        // conversation is dropped.
        if (message == null){
            cacheMessageMap.clear()
        }
        L.debug("messageLog","getC2CHistoryMessageList--native,,,userid:$userID, count:$count, lastMsg:$message")
        // When count is missing, no SDK call is made and the result is never answered.
        if(count != null){
            ZIMManager.getInstance().baseMgr.chatMessageCtrl.getC2CHistoryMessageList(userID,count,message,
                object : ZIMValueCallback<List<ZIMMessage>>{
                    override fun onSuccess(data: List<ZIMMessage>?) {
                         val list = convertToV2Message(data)
                        if(list.isNotEmpty()){
                            // convertToV2Message adds one entry per input message, so list and data
                            // have the same size. The last element becomes the cursor for the next
                            // page.
                            lastMessage = data?.get(list.size -1)
                        }
                        // The JSON holds the unwrapped V2TIMMessage objects, not the ZIMMessage
                        // wrappers.
                        val s2 = JsonUtils.objectToJson(list)
                        L.debug("messageLog","getC2CHistoryMessageList--native-success,,,userid:$userID, json:$s2 ")
                        result.success(s2)

                    }

                    override fun onError(errorCode: Int, errormsg: String?) {
                        L.debug("messageLog","getC2CHistoryMessageList--native-fail,,,errorCode:$errorCode, errormsg:$errormsg")
                        result.error(errorCode.toString(),errormsg,null)
                        // Dropping the cursor makes the next request start over and clear the
                        // cache.
                        lastMessage = null
                    }

                })
        }
    }

    /**
     * Unwraps each ZIMMessage to its V2TIMMessage and caches it by msgID, keeping the input order.
     * A null input gives an empty list and caches nothing.
     */
    private fun convertToV2Message(messages: List<ZIMMessage>?): List<V2TIMMessage> {
        val tt = ArrayList<V2TIMMessage>()
        if(messages != null){
            for (msg in messages){
                tt.add(msg.msg)
                 cacheMessageMap[msg.msg.msgID] = msg.msg
            }
        }

        return tt
    }

    /**
     * messageType codes: 1 is text, 2 is custom, 3 is image, 4 is sound. Each parses messageJson
     * into the matching element bean before creating the SDK message.
     */
    fun sendMessage(call: MethodCall, result: MethodChannel.Result){
        val receiverId = call.argument<String>("receiverId")
        val messageJson = call.argument<String>("messageJson")
        val messageType = call.argument<Int>("messageType")
        var zimMsg :ZIMMessage? = null
        if (messageType == 1){
            val elem = JSON.parseObject(messageJson, TextMessageElem::class.java)
            zimMsg = ZIMManager.getInstance().baseMgr.chatMessageCtrl.createTextMessage(elem.text)
        }
        else if (messageType == 3){
            val elem = JSON.parseObject(messageJson, ImageMessageElem::class.java)
            zimMsg = ZIMManager.getInstance().baseMgr.chatMessageCtrl.createImageMessage(elem.path)
        }
        else if (messageType == 4){
            val elem = JSON.parseObject(messageJson, SoundMessageElem::class.java)
            // duration!! throws if the sound JSON has no duration.
            zimMsg = ZIMManager.getInstance().baseMgr.chatMessageCtrl.createSoundMessage(elem.path, elem.duration!!)
        }
        else if (messageType == 2){
            val elem = JSON.parseObject(messageJson, CustomMessageElem::class.java)
            // The custom payload string is encoded as UTF-8 bytes, which is Kotlin's default for
            // toByteArray.
            zimMsg = ZIMManager.getInstance().baseMgr.chatMessageCtrl.createCustomMessage(elem.data.toByteArray())
        }
        // Any other messageType leaves zimMsg null, so nothing is sent and the result is not
        // answered.
        if(zimMsg != null){
            ZIMManager.getInstance().baseMgr.chatMessageCtrl.sendMessage(zimMsg,receiverId,null,object : ZIMSendCallback<ZIMMessage>{
                override fun onSuccess(data: ZIMMessage?) {
                    if(data != null){
                        val s3 = JsonUtils.objectToJson(data.msg)
                        // Caching the sent message lets its own image or sound be downloaded later
                        // by msgID.
                        cacheMessageMap[data.msg.msgID] = data.msg
                        result.success(s3)
                    }
                }

                override fun onError(errorCode: Int, errormsg: String?) {
                    result.error(errorCode.toString(), errormsg,null)
                }

                override fun onProgress(progress: Int) {
                }

            })
        }
    }

    /**
     * Parses DownloadInfo, finds the cached message, makes sure the target directory exists, then
     * downloads either the sound element or one image variant to wantSavedPath. On success it
     * returns that path.
     */
    fun downLoadMessageFile(call: MethodCall, result: MethodChannel.Result){
        val jsonString = call.argument<String>("downloadInfo")
        val downloadInfo = JSON.parseObject(jsonString, DownloadInfo::class.java)
        // A missing msgID becomes an empty key, which matches no cached entry and ends in "message
        // not found".
        val message = getMessageFromCacheMap(downloadInfo.msgID ?: "")
        val wantSavePath = downloadInfo.wantSavedPath
        FileUtils.ensureFileDirExists(wantSavePath)
        val msgElemType = downloadInfo.msgElemType
        val imageType = downloadInfo.imageType
        if(message != null){
            // Type 4 downloads the whole sound element. Type 3 picks the single image variant
            // whose type equals imageType.
            if (msgElemType == 4) {
                val v2TIMSoundElem = message.soundElem
                v2TIMSoundElem.downloadSound(wantSavePath, object : V2TIMDownloadCallback{
                    override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {

                    }

                    override fun onError(code: Int, desc: String?) {
                        result.error(code.toString(), desc,null)
                    }

                    override fun onSuccess() {
                        result.success(wantSavePath)
                    }

                })
            } else if (msgElemType == 3) {
                val v2TIMImageElem = message.imageElem
                // The first matching variant starts a download and returns at once, so at most one
                // download runs. If the loop ends with no match, the call falls through to "image
                // not found".
                for (image in v2TIMImageElem.imageList) {
                    //是自己的所需要下载的图片
                    if (image.type == imageType) {
                        val uuid = image.uuid
                        if (wantSavePath != null) {
                            image.downloadImage(wantSavePath, object : V2TIMDownloadCallback{

                                override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {

                                }

                                override fun onError(code: Int, desc: String) {
                                    result.error(code.toString(), desc,null)
                                    L.error("MessageListAdapter img getImage", "$code:$desc")
                                }

                                override fun onSuccess() {
                                    result.success(wantSavePath)
                                }

                            })
                        } else {
                            result.error("-1", "save path missing", null)
                        }
                        return
                    }
                }
                result.error("-1", "image not found", null)
            } else {
                result.error("-1", "unsupported element type", null)
            }
        }else{
            result.error("-1", "message not found",null)
        }
    }

    /**
     * The result is answered only when the player reports completion. The path and duration are
     * read back from the player singleton at that point, and the success flag is only logged. If
     * recordSeconds is missing, nothing starts and no answer is sent.
     */
    fun startRecord(call: MethodCall, result: MethodChannel.Result) {
        val recordSeconds = call.argument<Int>("recordSeconds")
        val recordDir = call.argument<String>("recordDir")
        L.debug("startRecord start,"," recordSeconds：$recordSeconds,recordDir:$recordDir")
        if(recordSeconds != null){
            ZIMAudioPlayer.getInstance().startRecord(recordSeconds,recordDir,object : ZIMAudioPlayer.Callback{
                override fun onCompletion(success: Boolean?) {
                    val recordResult = RecordResult()
                    recordResult.recordPath = ZIMAudioPlayer.getInstance().path
                    recordResult.recordDuration = ZIMAudioPlayer.getInstance().duration
                    L.debug("startRecord,end"," success:$success, duration：${recordResult.recordDuration}")
                    result.success(JSON.toJSONString(recordResult))
                }
            })
        }
    }
    /**
     * Returns null for an unknown msgID, which callers report as "message not found".
     */
    private fun getMessageFromCacheMap(msgID: String): V2TIMMessage? {
        return cacheMessageMap!![msgID]
    }

    /**
     * Answers immediately after asking the player to stop.
     */
    fun stopRecord(call: MethodCall, result: MethodChannel.Result) {
        ZIMAudioPlayer.getInstance().stopRecord()
        result.success(null)
    }

    fun stopPlay(call: MethodCall, result: MethodChannel.Result) {
        ZIMAudioPlayer.getInstance().stopPlay()
        result.success(null)
    }

    fun startPlaySound(call: MethodCall, result: MethodChannel.Result) {
        val soundPath = call.argument<String>("soundPath")
        // Completion always answers true, whatever success value the player passes.
        ZIMAudioPlayer.getInstance().startPlay(soundPath,object : ZIMAudioPlayer.Callback{
            override fun onCompletion(success: Boolean?) {
                result.success(true)
            }
        })
    }

    fun clearMessage(call: MethodCall, result: MethodChannel.Result){
        val userId = call.argument<String>("userId")
        if(userId != null){
            // The SDK call takes a numeric ID, so a non-numeric userId makes toLong throw
            // NumberFormatException before any request is made. Both callbacks post to the main
            // handler before answering the result.
            ZIMManager.getInstance().baseMgr.chatMessageCtrl.clearMessage(userId.toLong(),object : ZIMCallback{
                override fun onSuccess() {
                    BaseApp.gMainHandle.post{
                        result.success(null)
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    BaseApp.gMainHandle.post{
                        result.error(errorCode.toString(), errorMsg,null)
                    }
                }

            })
        }
    }

    /**
     * Unlike clearMessage, this passes the userId string through unchanged. A missing userId
     * leaves the call unanswered.
     */
    fun markC2CMessageAsRead(call: MethodCall, result: MethodChannel.Result){
        val s = call.argument<String>("userId")
        if(s != null){
            ZIMManager.getInstance().baseMgr.chatMessageCtrl.markC2CMessageAsRead(s,object:ZIMCallback{
                override fun onSuccess() {
                    BaseApp.gMainHandle.post{
                        result.success(null)
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    BaseApp.gMainHandle.post{
                        result.error(errorCode.toString(), errorMsg,null)
                    }
                }

            })
        }
    }

}
