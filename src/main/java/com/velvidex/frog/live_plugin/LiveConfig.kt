package com.velvidex.frog.live_plugin

import com.qualara.lib.liveapi.constant.RctConstant
import com.qualara.lib.liveapi.constant.TMGConstant
import com.dalvenix.core.log.L

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LiveConfig {

    fun initLiveConfig(call: MethodCall, result: MethodChannel.Result) {
        val tmgAppId = call.argument<String>("tmgAppId")
        val tmgAppKey = call.argument<String>("tmgAppKey")
        val tmgAccountType = call.argument<Int>("tmgAccountType")
        val agoraAppId = call.argument<String>("agoraAppId")
        val agoraAppKey = call.argument<String>("agoraAppKey")
        val isTestConfig = call.argument<Boolean>("isTestConfig")
        L.debug(TAG, "onEnterRoom -- agoraAppId: %s,isTestConfig:%b", agoraAppId, isTestConfig)
        // isTestConfig is required, and a missing value throws before any constant is written.
        // The ids go to the slots the engines read: RctConstant/TMGConstant.isTest() (any
        // UriSetting but Product) fills the test slots, else the product slots.
        requireNotNull(isTestConfig)
        if (!RctConstant().isTest()) {
            RctConstant.APP_ID_PRODUCT_RCT = agoraAppId
            TMGConstant.APP_ID_PRODUCT_TMG = tmgAppId
            // A missing account type keeps the previous value. The id and key are overwritten even
            // when null.
            tmgAccountType?.let { TMGConstant.ACCOUNT_TYPE_PRODUCT_TMG = tmgAccountType }
            TMGConstant.APP_KEY_PRODUCT_TMG = tmgAppKey
        } else {
            RctConstant.APP_ID_TEST_RCT = agoraAppId
            TMGConstant.APP_ID_TEST_TMG = tmgAppId
            tmgAccountType?.let { TMGConstant.ACCOUNT_TYPE_TEST_TMG = tmgAccountType }
            TMGConstant.APP_KEY_TEST_TMG = tmgAppKey
        }
        result.success(null)
    }


    companion object {
        private const val TAG = "LiveService"
    }
}
