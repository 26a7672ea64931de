/*
 * Sets up the push SDK from the arguments of a Flutter method call and reads back its push token.
 * init registers the application context, builds a configuration from the call's keys, the channel
 * name and a register callback, then enables push. getPushToken only reads the token held by the
 * SDK singleton.
 */
package com.velvidex.frog.push_plugin

import com.qualara.lib.push.DYPush
import com.qualara.lib.push.PushConfigure
import com.qualara.lib.push.api.IPushRegisterCallback
import com.dalvenix.core.CoreValue
import com.dalvenix.core.app.BaseApp
import com.dalvenix.core.log.L
import io.flutter.plugin.common.MethodCall

class PushManager {
    fun init(call: MethodCall) {
        val context = BaseApp.getApplication()
        DYPush.getInstance().register(context)
        // Keys are read with these exact spellings; a missing key yields null, which is passed
        // unchanged to the builder.
        val umAppKey = call.argument<String>("uMappKey")
        val umAppSecret = call.argument<String>("uMappSecret")
        val resPackageName = call.argument<String>("resPackageName")
        val isTestEnv = call.argument<Boolean>("isTestEnv")
        // isTestEnv switches SDK logging; when it is absent, logging stays off.
        DYPush.getInstance().init(
            (isTestEnv ?: false).let {
                PushConfigure.newPushConfigure()
                        .context(BaseApp.getApplication())
                        .uMappKey(umAppKey)
                        .uMappSecret(umAppSecret)
                    .resourcePackageName(resPackageName)
                    .channelName(CoreValue.channelName())
                    .logEnable(it)
                    .pushInitCallback(object : IPushRegisterCallback {
                        override fun onRegisterFail(errorCode: String?, errorMsg: String?) {
                            L.info(TAG, "onRegisterFail %s %s", errorCode, errorMsg)
                            // After a failed registration is logged, push is enabled again.
                            DYPush.getInstance().enablePush(true)
                        }

                        override fun onRegisterSuccess(deviceToken: String?) {
                            L.info(TAG, "onRegisterSuccess :$deviceToken ")
                        }
                    })
                    .handleActivityName(RouterActivity::class.java.name)
                    .build()
            }
        )
        DYPush.getInstance().enablePush(true)
    }

    /**
     * Nullable; PushPlugin returns it as-is to Flutter.
     */
    fun getPushToken(): String? {
        return DYPush.getInstance().pushToken
    }

    companion object {
        const val TAG = "PushManager"
    }
}
