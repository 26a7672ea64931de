/*
 * Connects the native friendship controller to a Flutter method channel in both directions.
 * Creating a handler registers one listener on the shared controller, and each listener event is
 * forwarded to Dart as a channel call under the same name. Profile lists travel as JSON strings,
 * while ID lists and timestamps pass through unchanged. The public methods answer calls from Dart
 * in one of three ways: list getters reply at once with a JSON snapshot, relation checks reply
 * with a Boolean, and mutations reply later from an asynchronous controller callback. Handlers
 * that target one user read the uid as a String and convert it with toLong.
 */
package com.velvidex.frog.zim_plugin

import com.alibaba.fastjson.JSON
import com.dalvenix.core.app.BaseApp
import com.dalvenix.core.log.L
import com.velvidex.module.zimapi.bean.ZIMContactOnlineInfo
import com.velvidex.module.zimapi.bean.ZIMFriendOptRsultInfo
import com.velvidex.module.zimapi.bean.ZIMSearchResult
import com.velvidex.module.zimapi.bean.ZIMUserProfile
import com.velvidex.module.zimapi.callback.ZIMCallback
import com.velvidex.module.zimapi.callback.ZIMFriendShipListener
import com.velvidex.module.zimapi.callback.ZIMValueCallback
import com.velvidex.module.zimimpl.ZIMManager

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Every forwarded event goes to the channel given here, so the instance must live as long as Dart
 * should keep receiving friendship events.
 */
class FriendShipHandler(var channel: MethodChannel) {
    init {
        // Registration happens in the constructor, so events can reach Dart as soon as the handler
        // exists, before any Dart call has been made.
        ZIMManager.getInstance().baseMgr.friendshipCtrl.addFriendShipListener(object : ZIMFriendShipListener() {
            override fun onBlackListAdded(infoList: MutableList<ZIMUserProfile>?, isDataFinished: Boolean) {
                // This is the only event that is also logged, and it logs the same JSON string it
                // sends.
                L.debug("zimSdk, onBlackListAdded--json: " + if (infoList != null) JsonUtils.objectToJson(infoList) else null)
                // The payload is a two-element list of the profile JSON, or null when the
                // controller passes null, and the isDataFinished flag unchanged, for example
                // [json, true].
                channel.invokeMethod("onBlackListAdded", listOf<Any?>(if (infoList != null) JsonUtils.objectToJson(infoList) else null,isDataFinished))
            }

            override fun onFriendListAdded(infoList: MutableList<ZIMUserProfile>?, isDataFinished: Boolean) {
        channel.invokeMethod("onFriendListAdded", listOf<Any?>(if (infoList != null) JsonUtils.objectToJson(infoList) else null,isDataFinished))
            }

            override fun onFollowListAdded(infoList: MutableList<ZIMUserProfile>?, isDataFinished: Boolean) {
                channel.invokeMethod("onFollowListAdded", listOf(if (infoList != null) JsonUtils.objectToJson(infoList) else null,isDataFinished))
            }

            override fun onFriendListDeleted(userIDList: MutableList<Long>?) {
                // Deletion events send the Long ID list itself rather than JSON, so Dart receives
                // a list of integers or null.
                channel.invokeMethod("onFriendListDeleted", userIDList)
            }

            override fun onFansListDeleted(userIDList: MutableList<Long>?) {
                channel.invokeMethod("onFansListDeleted", userIDList)
            }

            override fun onFansListAdded(infoList: MutableList<ZIMUserProfile>?, isDataFinished: Boolean) {
                channel.invokeMethod("onFansListAdded", listOf( if (infoList != null) JsonUtils.objectToJson(infoList) else null,isDataFinished))
            }

            override fun onLoadFinish(updateTime: Long) {
                // The load events (start, processing, finish and error) each send only the Long
                // update time as the argument.
                channel.invokeMethod("onLoadFinish", updateTime)
            }

            override fun onFollowListDeleted(userIDList: MutableList<Long>?) {
                channel.invokeMethod("onFollowListDeleted", userIDList)
            }

            override fun onOnlineUpdate(type: Int, onlineInfoList: MutableList<ZIMContactOnlineInfo>?, isFinish: Boolean) {
                // This event uses a three-element list with the type first, for example [type,
                // json, isFinish], unlike the two-element Added events.
                channel.invokeMethod("onOnlineUpdate", listOf(type, if (onlineInfoList != null) JsonUtils.objectToJson(onlineInfoList) else null, isFinish))
            }

            override fun onBlackListDeleted(userIDList: MutableList<Long>?) {
                channel.invokeMethod("onBlackListDeleted", userIDList)
            }

            override fun onFriendInfoChanged(list: MutableList<ZIMUserProfile>?) {
                // The JSON string is sent alone, not wrapped in a list, because this event has no
                // finish flag.
                channel.invokeMethod("onFriendInfoChanged", if (list != null) JsonUtils.objectToJson(list) else null)
            }

            override fun onLoadProcessing(updateTime: Long) {
                channel.invokeMethod("onLoadProcessing", updateTime)
            }

            override fun onLoadStart(updateTime: Long) {
                channel.invokeMethod("onLoadStart", updateTime)
            }
            override fun onLoadError(updateTime: Long) {
                channel.invokeMethod("onLoadError", updateTime)
            }

        })
    }
    /**
     * 获取当前的黑名单列表
     */
    fun getBlackList(call: MethodCall, result: MethodChannel.Result){
        // This getter serializes with objectToJson while the other three use toJSONString. Each
        // getter reads the controller property when called and replies within the same call.
        val json=JsonUtils.objectToJson(ZIMManager.getInstance().baseMgr.friendshipCtrl.blackList)
        result.success(json)
    }

    /**
     * 获取当前的好友列表
     */
    fun getFriendList(call: MethodCall, result: MethodChannel.Result){
        val json= JsonUtils.toJSONString(ZIMManager.getInstance().baseMgr.friendshipCtrl.friendList)
        result.success(json)
    }

    /**
     * 获取当前关注的人列表
     */
    fun getFollowList(call: MethodCall, result: MethodChannel.Result){
        val json=JsonUtils.toJSONString(ZIMManager.getInstance().baseMgr.friendshipCtrl.followList)
        result.success(json)
    }

    /**
     * 获取当前粉丝列表
     */
    fun getFansList(call: MethodCall, result: MethodChannel.Result){
        val json= JsonUtils.toJSONString(ZIMManager.getInstance().baseMgr.friendshipCtrl.fansList)
        result.success(json)
    }

    /**
     * 判断uid对应的另一端uid是否是好友。
     */
    fun isFriend(call: MethodCall,result: MethodChannel.Result){
       // The uid comes from Dart as a String, so "10023" becomes 10023L. The reply is the
       // controller's Boolean for that user.
       call.argument<String>("uid")?.let {
           result.success(ZIMManager.getInstance().baseMgr.friendshipCtrl.isFriend(it.toLong()))
       }
    }

    /**
     * 判断uid对应的另一端uid是否是粉丝。
     */
    fun isFans(call: MethodCall,result: MethodChannel.Result){
        call.argument<String>("uid")?.let {
            result.success(ZIMManager.getInstance().baseMgr.friendshipCtrl.isFans(it.toLong()))
        }
    }

    /**
     * 判断uid对应的另一端uid是否是关注的人。
     */
    fun isFollow(call: MethodCall,result: MethodChannel.Result){
        call.argument<String>("uid")?.let {
            result.success(ZIMManager.getInstance().baseMgr.friendshipCtrl.isFollow(it.toLong()))
        }
    }

    /**
     * 判断uid对应的另一端uid是否是黑名单中。
     */
    fun isBlackList(call: MethodCall,result: MethodChannel.Result){
        call.argument<String>("uid")?.let {
            result.success(ZIMManager.getInstance().baseMgr.friendshipCtrl.isBlackList(it.toLong()))
        }
    }

    /**
     * 添加用户到黑名单。
     */
    fun addToBlackList(call: MethodCall,result:MethodChannel.Result){
        call.argument<String>("uid")?.let {
            // The controller answers through a callback. Both branches post their reply through
            // BaseApp.gMainHandle instead of answering on the callback's own thread.
            ZIMManager.getInstance().baseMgr.friendshipCtrl.addToBlackList(it.toLong(),object :
                ZIMValueCallback<ZIMFriendOptRsultInfo?> {
                override fun onSuccess(data: ZIMFriendOptRsultInfo?) {
                    BaseApp.gMainHandle.post {
                        // The operation info is dropped here and Dart receives null.
                        // addToFollowList returns that info instead.
                        result.success(null)
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    BaseApp.gMainHandle.post {
                        // The numeric error code becomes the Flutter error code string, so 1001 is
                        // sent as "1001", with the message passed through and no details.
                        result.error(errorCode.toString(),errorMsg,null)
                    }
                }
            })
        }
    }

    /**
     * 关注用户。
     */
    fun addToFollowList(call: MethodCall,result: MethodChannel.Result){
        call.argument<String>("uid")?.let {
            ZIMManager.getInstance().baseMgr.friendshipCtrl.addToFollowList(it.toLong(),object :
                ZIMValueCallback<ZIMFriendOptRsultInfo?> {
                override fun onSuccess(data: ZIMFriendOptRsultInfo?) {
                    BaseApp.gMainHandle.post {

                        // On success Dart receives the operation info as JSON, or null when the
                        // controller passes none.
                        result.success(data?.let { it1 -> JsonUtils.objectToJson(it1) })
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    BaseApp.gMainHandle.post {
                        result.error(errorCode.toString(),errorMsg,null)
                    }
                }
            })
        }
    }

    /**
     * 批量操作好友关系。
     */
    fun batchOpTFriendShip(call: MethodCall,result: MethodChannel.Result){
      // The ids list is read as a LongArray and forwarded as-is, even when it is absent. Only
      // optType decides whether the batch call runs.
      val ls=  call.argument<LongArray>("ids")
        call.argument<Int>("optType")?.let {
            ZIMManager.getInstance().baseMgr.friendshipCtrl.batchOpTFriendShip(ls,it)
        }
        // The reply is sent at once, whether or not the batch ran, and carries no outcome of the
        // operation.
        result.success(null)
    }

    /**
     * 从黑名单中删除用户。
     */
    fun deleteFromBlackList(call: MethodCall,result: MethodChannel.Result){
        call.argument<String>("uid")?.let {
            ZIMManager.getInstance().baseMgr.friendshipCtrl.deleteFromBlackList(it.toLong(),object :
                ZIMValueCallback<ZIMFriendOptRsultInfo?> {
                override fun onSuccess(data: ZIMFriendOptRsultInfo?) {
                    BaseApp.gMainHandle.post {
                        // Removal replies null on success and does not return the operation info.
                        result.success(null)
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    BaseApp.gMainHandle.post {
                        result.error(errorCode.toString(),errorMsg,null)
                    }
                }
            })
        }
    }

    /**
     * 从关注的人列表中删除用户。
     */
    fun deleteFromFollowList(call: MethodCall,result: MethodChannel.Result){
        call.argument<String>("uid")?.let {
            ZIMManager.getInstance().baseMgr.friendshipCtrl.deleteFromFollowList(it.toLong(),object :
                ZIMValueCallback<ZIMFriendOptRsultInfo?> {
                override fun onSuccess(data: ZIMFriendOptRsultInfo?) {
                    BaseApp.gMainHandle.post {
                        // This works like deleteFromBlackList. Success carries no data, and errors
                        // are mapped the same way.
                        result.success(null)
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    BaseApp.gMainHandle.post {
                        result.error(errorCode.toString(),errorMsg,null)
                    }
                }
            })
        }
    }

    /**
     * 修改自己好友的备注名称。
     */
    fun modifyFriendAliasName(call: MethodCall,result: MethodChannel.Result){
        val id=call.argument<String>("uid")
        // The name may be null and is forwarded unchanged. Only the uid decides whether the call
        // is made.
        val name=call.argument<String>("name")
        id?.let {
            ZIMManager.getInstance().baseMgr.friendshipCtrl.modifyFriendAliasName(it.toLong(),name,object :
                ZIMCallback{
                override fun onSuccess() {
                    BaseApp.gMainHandle.post {
                        // The ZIMCallback here has no data, so success replies null.
                        result.success(null)
                    }
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    BaseApp.gMainHandle.post {
                        result.error(errorCode.toString(),errorMsg,null)
                    }
                }
            })
        }
    }


    /**
     * 修改联系人信息
     */
    fun modifyFriendInfo(call: MethodCall,result: MethodChannel.Result){
        val userType =call.argument<Int>("contactType")
        // The profile JSON is parsed into a ZIMUserProfile before contactType is checked, so it is
        // parsed even when the call is skipped.
        val userJson=JSON.parseObject(call.argument<String>("userProfile"),ZIMUserProfile::class.java)
        userType?.let {
            ZIMManager.getInstance().baseMgr.friendshipCtrl.modifyFriendInfo(it,userJson)
        }
        // Success is sent at once, because modifyFriendInfo takes no callback and so no outcome is
        // available to this call.
        result.success(null)
    }

    /**
     * 查询在线联系人
     */
    fun queryContactOnlineList(call: MethodCall,result: MethodChannel.Result){
        val contactType=call.argument<Int>("contactType")
        contactType?.let {
            // The query takes no callback. The reply below is sent immediately and carries no
            // online data.
            ZIMManager.getInstance().baseMgr.friendshipCtrl.queryContactOnlineList(it)
        }
        result.success(null)
    }

    /**
     * 从本地搜索联系人
     */
    fun searchLocalContactByKeyWords(call:MethodCall,result: MethodChannel.Result){
        val keyWords=call.argument<String>("keyWords")
        val contactType= call.argument<Int>("contactType")
        val limit= call.argument<Int>("limit")
        // The search runs only when both contactType and limit are present. keyWords is forwarded
        // even when it is null.
        if(contactType!=null&&limit!=null){
            ZIMManager.getInstance().baseMgr.friendshipCtrl.searchLocalContactByKeyWords(
                keyWords,
                contactType,
                limit,
                object :
                    ZIMValueCallback<List<ZIMSearchResult?>?> {
                    override fun onSuccess(data: List<ZIMSearchResult?>?) {
                        // The search results are serialized to a JSON string, and a null list
                        // stays null.
                        BaseApp.gMainHandle.post { result.success(data?.let { JsonUtils.objectToJson(it) }) }
                    }

                    override fun onError(errorCode: Int, errorMsg: String?) {
                        BaseApp.gMainHandle.post {
                            // Errors are mapped as in the other callbacks: the code is converted
                            // to a string and the details are null.
                            result.error(errorCode.toString(),errorMsg,null)

                        }
                    }
                })
        }

    }
}
