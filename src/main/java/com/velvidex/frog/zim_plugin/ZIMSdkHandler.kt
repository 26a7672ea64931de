package com.velvidex.frog.zim_plugin

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dalvenix.core.app.BaseApp
import com.velvidex.module.zimapi.bean.ZIMUserProfile
import com.velvidex.module.zimapi.callback.ZIMCallback
import com.velvidex.module.zimapi.config.ZIMSdkConfig
import com.velvidex.module.zimimpl.ZIMManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import pb.nano.FriendExt

/**
 * The IM SDK's life: init, sign-in (then the contact sync), sign-out and uninit.
 */
class ZIMSdkHandler {

    /**
     * Keeps a contact's fields that have no column of their own as UTF-8 JSON; adds nothing to
     * the md5 samples.
     */
    private val configCallback = object : ZIMSdkConfig.ConfigCallback {
        override fun getExtraData(friender: FriendExt.Friender): ByteArray {
            val extra = JSONObject()
            extra["appId"] = friender.appId
            extra["wealthLevel"] = friender.wealthLevel
            extra["charmLevel"] = friender.charmLevel
            extra["roomName"] = friender.roomName
            extra["isCategory"] = friender.isCategory
            return extra.toJSONString().toByteArray()
        }

        override fun getMd5ExtraParamStr(profile: ZIMUserProfile): String = ""
    }

    /**
     * Args: sdkAppId, logLevel, dataInvalidTime and md5CheckExpireTime (days, 7 when absent).
     */
    fun init(call: MethodCall, result: MethodChannel.Result) {
        val config = ZIMSdkConfig(
            call.argument<Int>("sdkAppId") ?: 0,
            call.argument<Int>("logLevel") ?: 0,
            call.argument<Int>("dataInvalidTime") ?: 7,
            call.argument<Int>("md5CheckExpireTime") ?: 7,
            configCallback
        )
        ZIMManager.getInstance().init(BaseApp.getContext(), config, null)
        result.success(null)
    }

    /**
     * Arg userProfile: the signed-in user as ZIMUserProfile JSON. Answers once the IM login ends;
     * on success the contacts of this user then sync.
     */
    fun onlogin(call: MethodCall, result: MethodChannel.Result) {
        val profile = JSON.parseObject(call.argument<String>("userProfile"), ZIMUserProfile::class.java)
        ZIMManager.getInstance().login(profile, object : ZIMCallback {
            override fun onSuccess() {
                BaseApp.gMainHandle.post {
                    val appId = ZIMManager.getInstance().sdkConfig.sdkAppId.toString()
                    ZIMManager.getInstance().baseMgr.onLogin(BaseApp.getContext(), profile.id, appId)
                    result.success(null)
                }
            }

            override fun onError(code: Int, message: String?) {
                BaseApp.gMainHandle.post { result.error("$code", message, null) }
            }
        })
    }

    fun onlogout(call: MethodCall, result: MethodChannel.Result) {
        ZIMManager.getInstance().logout(object : ZIMCallback {
            override fun onSuccess() {
                ZIMManager.getInstance().baseMgr.onLogout()
                BaseApp.gMainHandle.post { result.success(null) }
            }

            override fun onError(code: Int, message: String?) {
                BaseApp.gMainHandle.post { result.error("$code", message, null) }
            }
        })
    }

    fun uInit(call: MethodCall, result: MethodChannel.Result) {
        ZIMManager.getInstance().unInit()
        result.success(null)
    }
}
