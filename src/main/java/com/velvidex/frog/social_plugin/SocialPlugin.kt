/*
 * Bridges a Flutter method channel to a social login and share SDK. Calls arrive in onMethodCall:
 * init goes to handlerInit, and login and share calls go to one ThirdPartyTokenDelegate, with the
 * current activity passed for shares. The activity lifecycle callbacks keep the activity field
 * current, and it is null while no activity is attached. handlerInit sets up the SDK singleton
 * only when all three config maps are supplied. Any throwable raised during dispatch is logged and
 * sent back to Dart as error "-1".
 */
package com.velvidex.frog.social_plugin

import android.app.Activity
import android.content.Intent
import com.qualara.social.Social
import com.qualara.social.api.configs.QQConfig
import com.qualara.social.api.configs.SocialConfig
import com.qualara.social.api.configs.UOneKeyConfig
import com.qualara.social.api.configs.WeChatConfig
import com.dalvenix.core.CoreValue
import com.dalvenix.core.app.BaseApp
import com.dalvenix.core.log.L
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

class SocialPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

    private var pendingResult: Result? = null
    private var methodCall: MethodCall? = null
    private lateinit var channel: MethodChannel
    private var activity: Activity? = null
    /**
     * Created once per plugin instance, so every login and share call goes through the same
     * delegate object.
     */
    private var thirdPartyTokenDelegate = ThirdPartyTokenDelegate()
    companion object {
        const val INIT = "socialInit"
        const val UONEKEY_LOGIN = "uoneKeyLogin"
        const val WECHAT_LOGIN = "wechatLogin"
        const val QQ_LOGIN = "qqLogin"
        const val WEIBO_SHARE = "weiboShare"
        const val QQ_ZONE_SHARE = "qqzoneShare"
        const val WECHAT_SHARE = "wechatShare"
        const val QQ_SHARE = "qqShare"
        const val WECHAT_MOMENTS_SHARE = "wechatMomentsShare"
        // This registration path builds its own channel and plugin instance. It takes the
        // registrar's activity directly instead of waiting for onAttachedToActivity.
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            val channel = MethodChannel(registrar.messenger(), "plugins.flutter.frog.io/social_plugin")
            val plugin = SocialPlugin()
            plugin.activity = registrar.activity()
            channel.setMethodCallHandler(plugin)
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        // registerWith uses the same channel name.
        channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "plugins.flutter.frog.io/social_plugin")
        channel.setMethodCallHandler(this)
    }


    /**
     * All five share names go to the same share method, which is handed activity as it is at call
     * time, possibly null. Unknown method names get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {

        // The catch also covers ClassCastException and NullPointerException from the casts in
        // handlerInit, so bad config arguments come back as an error rather than a crash.
        try {
            when (call.method) {
                INIT -> handlerInit(call, result)
                UONEKEY_LOGIN -> thirdPartyTokenDelegate.uoneKeyLogin(call, result)
                WECHAT_LOGIN -> thirdPartyTokenDelegate.weChatLogin(call, result)
                QQ_LOGIN -> thirdPartyTokenDelegate.qqLogin(call, result)
                WECHAT_SHARE, WEIBO_SHARE, QQ_ZONE_SHARE, QQ_SHARE,WECHAT_MOMENTS_SHARE -> thirdPartyTokenDelegate.share(activity, call, result)
                else -> result.notImplemented()
            }
        } catch (e: Throwable) {
            L.error("SocialPlugin", e)
            // The error has code "-1" and a null message, and the throwable is sent as the
            // details.
            result.error("-1", null, e)
        }
    }

    /**
     * Every key read below must be present with the cast type; for example, a missing "secret"
     * makes the String cast of null throw, which ends up in onMethodCall's catch. The debug flag
     * comes from CoreValue.isTestEnv, not from the arguments.
     */
    private fun handlerInit(call: MethodCall, result: Result) {
        val wechatConfig = call.argument<HashMap<String, Any>>("weChatConfig")
        val qqConfig = call.argument<HashMap<String, Any>>("qqConfig")
        val uOneKeyConfig = call.argument<HashMap<String, Any>>("uOneKeyConfig")
        // only the keys are logged, the values hold app secrets
        L.info("thirdLogin", "configwechatConfig:${wechatConfig?.keys}, qqConfig:${qqConfig?.keys}" + ",uOneKeyConfig:" + uOneKeyConfig?.keys)
        // This returns the same "success" as a full init, so the Dart side cannot tell that the
        // SDK was left unconfigured.
        if (wechatConfig == null || qqConfig == null || uOneKeyConfig == null) {
            result.success("success")
            return
        }
        //设置初始化配置信息
        Social.config()
                .setContext(BaseApp.getApplication())
                .setUOneKeyConfig(UOneKeyConfig() //友盟一键登陆配置
                        .setAppId(uOneKeyConfig["appId"] as String)
                        .setSecret(uOneKeyConfig["secret"] as String)
                        .setAppIdTest(uOneKeyConfig["appIdTest"] as String)
                        .setSecretTest(uOneKeyConfig["secretTest"] as String)
                        .setDebugEnable(CoreValue.isTestEnv())
                        .setSkipAuthPage(uOneKeyConfig["skipAuthPage"] as Boolean)
                        .setChannelName(uOneKeyConfig["channelName"] as String))
                .setWeChatConfig(WeChatConfig()//微信配置
                        .setAppId(wechatConfig["appId"] as String)
                        .setSecret(wechatConfig["secret"] as String) //appSecret
                        .setState(wechatConfig["state"] as String)
                        .setScope(wechatConfig["scope"] as String)
                )
                .setQQConfig(QQConfig() //QQ配置
                        .setAppId(qqConfig["appId"] as String)
                        .setAppKey(qqConfig["appKey"] as String)
                        .setProtocolScheme(qqConfig["protocolScheme"] as String))
                .let {
                    //执行初始化操作
                    Social.getInstance().init(it)
                }
        // Reached only after Social.getInstance().init has returned without throwing.
        result.success("success")
    }
    private fun setPendingMethodCallAndResult(mCall: MethodCall, result: Result?): Boolean {
        if (pendingResult != null) {
            return false
        }
        methodCall = mCall
        pendingResult = result
        return true
    }
    /**
     * channel is lateinit and is set only in onAttachedToEngine, so it must have been attached
     * through that path first.
     */
    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }


    /**
     * This implements no interface method listed on the class, so it runs only when called
     * directly. It passes the activity result to the SDK's loginManger.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val social = Social.getInstance()
        social.loginManger.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDetachedFromActivity() {
        activity = null
    }

    /**
     * A config change reuses the normal attach, so activity is replaced with the recreated
     * instance.
     */
    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
    }

    /**
     * Clears activity until onReattachedToActivityForConfigChanges sets the new one; a share
     * arriving in that gap receives null.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }
}
