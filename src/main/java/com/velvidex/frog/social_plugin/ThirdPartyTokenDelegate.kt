/*
 * Connects Flutter method-channel calls to the social SDK for QQ, WeChat and one-key phone login,
 * and for sharing. A login call stores its Flutter Result in penddingResult. The SDK callbacks
 * registered in init answer that Result and then clear it, so only the latest login call can be
 * answered, and a new call replaces any earlier stored Result. Sharing does not use that field: it
 * parses a JSON ShareInfo, builds a ShareAction, and answers its own Result through a listener
 * with a JSON ShareResult. In the one-key flow, isNeedAutoLogin decides whether an auth success
 * sends phone info back to Flutter or leaves the answer to the login callback.
 */
package com.velvidex.frog.social_plugin

import android.app.Activity

import com.qualara.social.Social
import com.qualara.social.api.login.callback.ILoginCallback
import com.qualara.social.api.login.callback.LoginException
import com.qualara.social.api.login.callback.LoginResult
import com.qualara.social.api.share.DYSocialSharePlatform
import com.qualara.social.api.share.ShareContent
import com.qualara.social.api.share.callback.DYShareListener
import com.qualara.social.api.share.callback.ShareException
import com.qualara.social.api.share.media.DYImage
import com.qualara.social.api.share.media.DYWeb
import com.qualara.social.api.util.Log
import com.qualara.social.login.LoginProxy
import com.qualara.social.share.ShareAction
import com.qualara.social.uonekey.LoginOneKeyMgr
import com.qualara.social.uonekey.UOneKeyGetResult
import com.google.gson.Gson
import com.dalvenix.core.app.BaseApp
import com.dalvenix.core.log.L

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.Result

class ThirdPartyTokenDelegate {

    /**
     * These codes are passed to LoginProxy to choose the login provider; within this class only
     * TYPE_QQ, TYPE_WECHAT and TYPE_UONE_KEY are used.
     */
    companion object {
        const val TYPE_GOOGLE = 1
        const val TYPE_FACEBOOK = 2
        const val TYPE_TWITTER = 3
        const val TYPE_LINE = 4
        const val TYPE_QQ = 5
        const val TYPE_WECHAT = 6
        const val TYPE_UONE_KEY = 9

        /**
         * Used as the error code for every failure that has no SDK code of its own, such as
         * cancel, one-key errors, startup exceptions and share argument errors.
         */
        private const val ERROR_CODE_DEFAULT = "-1"
    }

    /**
     * Shared by share(), which parses the incoming ShareInfo JSON and serialises each ShareResult.
     */
    private val gson: Gson by lazy {
        Gson()
    }

    /**
     * Holds at most one Flutter Result waiting for a login outcome; each callback answers it with
     * ?. so an already cleared field is skipped.
     */
    private var penddingResult: MethodChannel.Result? = null
    /**
     * Set to true by the dologin action and to false by refresh; read by onAuthCallbackSuccess to
     * decide who answers Flutter.
     */
    var isNeedAutoLogin: Boolean = false

    init {
        // The init block assigns callbacks on the Social singleton, so each new instance takes
        // over login callbacks from any earlier one. doThirdLogin hands this same loginCallback to
        // every LoginProxy.
        Social.getInstance().loginManger.loginCallback = object : ILoginCallback {
            override fun onSuccess(loginResult: LoginResult) {
                L.debug("socialLogin", "onSuccess  platform:${loginResult.platform}")
                val backMap = HashMap<String, Any>()
                // A success returns a map with accessToken and platform.
                backMap["accessToken"] = loginResult.accountInfo.accessToken
                backMap["platform"] = loginResult.platform
                penddingResult?.success(backMap)

                releasePenddingResult()

            }

            override fun onCancel() {
                L.debug("socialLogin", "onCancel  ")

                // A cancel reaches Flutter as an error with the default code, not as a success.
                penddingResult?.error(ERROR_CODE_DEFAULT, "用户取消", null)
                releasePenddingResult()
            }

            override fun onError(exception: LoginException) {
                L.debug("socialLogin", "onError  msg:${exception.message}")
                // The SDK's numeric code is converted to a string because MethodChannel error
                // codes are strings.
                penddingResult?.error(exception.code.toString(), exception.message, null)
                releasePenddingResult()
            }

        }
        Social.getInstance().loginManger.loginOneKeyMgr.setUAuthResultCallBack(object : LoginOneKeyMgr.UAuthResultCallBack {
            override fun onAuthCallbackSuccess(result: UOneKeyGetResult?) {
                // After refresh the flag is false, so this branch returns phoneNumber, vendorName
                // and the protocol name and link. After dologin the flag is true, so nothing is
                // answered here and the stored Result waits for loginCallback.onSuccess from the
                // proxy.
                if (!isNeedAutoLogin) {
                    val backMap = HashMap<String, Any>()
                    backMap["phoneNumber"] = result!!.phoneNumber
                    backMap["vendorName"] = result.vendorName
                    backMap["protocolName"] = result.protocolBean.protocolName
                    backMap["protocolLink"] = result.protocolBean.protocolLink
                    penddingResult?.success(backMap)
                    releasePenddingResult()
                }

                L.debug("socialLogin", "uonekey---onAuthCallbackSuccess phoneNumber :${result?.phoneNumber}, isNeedAutoLogin:${isNeedAutoLogin} ")
            }

            override fun onAuthCallbackError(errorMsg: String?) {
                L.debug("socialLogin", "uonekey---onAuthCallbackError   msg:${errorMsg}")
                // Errors answer the stored Result whatever the flag's value is.
                penddingResult?.error(ERROR_CODE_DEFAULT, errorMsg, null)
                releasePenddingResult()
            }

        })
    }

    /**
     * Lets the plugin replace or inspect the stored Result from outside the login methods.
     */
    fun setPenddingResult(penddingResult: Result?) {
        this.penddingResult = penddingResult
    }

    fun getPenddingResult(): Result? {
        return this.penddingResult
    }

    private fun releasePenddingResult() {
        penddingResult = null
    }

    fun qqLogin(call: MethodCall, result: Result) {
        // The Result is stored before sign-in starts, so a callback that fires at once can still
        // find it.
        penddingResult = result
        doThirdLogin(TYPE_QQ)
    }

    fun weChatLogin(call: MethodCall, result: Result) {
        penddingResult = result
        doThirdLogin(TYPE_WECHAT)
    }

    fun uoneKeyLogin(call: MethodCall, result: Result) {
        penddingResult = result
        val action = call.argument<String>("action")
        L.debug("socialLogin", "uoneKeyLogin---action  msg:${action}")
        // dologin starts auto-login, refresh asks only for page info, and dofree answers at once
        // with an empty string.
        when (action) {
            "dologin" -> {
                doUoneKeyLogin(call, result)
            }
            "refresh"->{
                doInvokePageInfo(result)
            }
            "dofree" -> {
                penddingResult?.success("")
                releasePenddingResult()
            }
        }
    }

    private fun doInvokePageInfo(result: Result) {
        // The flag is cleared before the request, so the auth callback returns the phone info map.
        isNeedAutoLogin = false
        Social.getInstance().loginManger.loginOneKeyMgr.invokeLoginPageInfo(null)
    }

    private fun doUoneKeyLogin(call: MethodCall, result: Result) {
        // The flag is set before the SDK calls, so the auth callback sees it and leaves the answer
        // to the login callback.
        isNeedAutoLogin = true
        doThirdLogin(TYPE_UONE_KEY)
        Social.getInstance().loginManger.loginOneKeyMgr.invokeLoginPageWithAutoLogin(null)
    }

    private fun doThirdLogin(type: Int) {
        // A new proxy is made for each login. It is set up with the top activity and the shared
        // loginCallback, bound to the login manager, and then signed in. An exception at any of
        // these steps is caught below.
        val proxy = LoginProxy(type)
        try {
            proxy.init(BaseApp.gStack.topActivity,Social.getInstance().loginManger.loginCallback)
            Social.getInstance().loginManger.bindThirdLogin(proxy)
            proxy.signIn()
        } catch (e: Exception) {
            // A login that could not start is answered, so the pending Result is freed.
            Log.e("social_login", e.message)
            penddingResult?.error(ERROR_CODE_DEFAULT, e.message, null)
            releasePenddingResult()
        }
    }

    /**
     * The Result is used directly, not through penddingResult, so a share and a login can be
     * outstanding at the same time.
     */
    fun share(activity: Activity?, call: MethodCall, result: Result) {
        if (activity == null) {
            result.error(ERROR_CODE_DEFAULT, "activity is null!", null)
            return
        }
        val value = call.argument<String>("value")
        if (value.isNullOrEmpty()) {
            result.error(ERROR_CODE_DEFAULT, "argument shareInfo is null!", null)
            return
        }
        val shareInfo = try {
            // A malformed JSON string throws here; the throwable is then passed back as the error
            // details.
            gson.fromJson(value, ShareInfo::class.java)
        } catch (e: Throwable) {
            result.error(ERROR_CODE_DEFAULT, e.message, e)
            return
        }
        // Gson can return null, for example when the JSON text is the literal null.
        if (shareInfo == null) {
            result.error(ERROR_CODE_DEFAULT, "argument shareInfo is null!", null)
            return
        }
        val shareAction = ShareAction(activity)
        shareAction.title = shareInfo.title
        shareAction.text = shareInfo.content
        // Derived content type: an image gives IMAGE, a url gives WEB even when an image is set,
        // and no media gives TEXT. For example, url plus imageUrl gives WEB with the image still
        // attached.
        if (shareInfo.imageUrl.isNullOrBlank().not()) {
            shareAction.image = DYImage(shareInfo.imageUrl)
            shareAction.contentType = ShareContent.CONTENT_TYPE_IMAGE
        } else if (shareInfo.localImagePath.isNullOrBlank().not()) {
            shareAction.image = DYImage(shareInfo.localImagePath, true)
            shareAction.contentType = ShareContent.CONTENT_TYPE_IMAGE
        }
        if (shareInfo.url.isNullOrBlank().not()) {
            shareAction.web = DYWeb(shareInfo.url)
            shareAction.contentType = ShareContent.CONTENT_TYPE_WEB
        }
        if (shareInfo.url.isNullOrBlank() && shareInfo.imageUrl.isNullOrBlank() && shareInfo.localImagePath.isNullOrBlank()) {
            shareAction.contentType = ShareContent.CONTENT_TYPE_TEXT
        }
        // A mismatch between the derived type and the declared type is only logged; it does not
        // stop the share.
        if (shareAction.shareContent?.mContentType != shareInfo.contentType) {
            L.error("share", "autoContentType:${shareAction.shareContent?.mContentType}, info data contentType:${shareInfo.contentType}")
        }

        // A contentType given in ShareInfo overrides the derived one; a null value keeps the
        // derived type.
        shareInfo.contentType?.let {
            shareAction.contentType = it
        }

        shareAction.callback = object : DYShareListener {
            override fun onStart(platform: DYSocialSharePlatform?) {
            }

            override fun onResult(platform: DYSocialSharePlatform?) {
                // Every outcome is sent through success as a JSON ShareResult. Its status is
                // SUCCESS, CANCEL, or NOT_INSTALLED or FAIL for errors.
                val shareResult = ShareResult(ShareResultType.SUCCESS, getPlatformName(platform))
                result.success(gson.toJson(shareResult))
            }

            // The status is still sent through success; it is never sent through error.
            override fun onError(platform: DYSocialSharePlatform?, e: ShareException?) {
                // ERROR_APP_UNINSTALLED from the SDK is reported as NOT_INSTALLED, every other error
                // as FAIL
                val resultStatus = if (e?.code == ShareException.ERROR_APP_UNINSTALLED) ShareResultType.NOT_INSTALLED else ShareResultType.FAIL
                val shareResult = ShareResult(resultStatus, getPlatformName(platform))
                result.success(gson.toJson(shareResult))
            }

            override fun onCancel(platform: DYSocialSharePlatform?) {
                val shareResult = ShareResult(ShareResultType.CANCEL, getPlatformName(platform))
                result.success(gson.toJson(shareResult))
            }

        }
        // Each method fixes its own platformSubType. Unknown methods answer notImplemented and
        // share nothing.
        when (call.method) {
            "wechatMomentsShare" -> {
                // The WeChat timeline and the WeChat session use the same platform and differ only
                // by sub-type.
                shareAction.platform = DYSocialSharePlatform.WECHAT
                shareAction.platformSubType = ShareContent.PLATFORM_SUB_TYPE_WX_TIMELINE
                shareAction.share()
            }
            "wechatShare" -> {
                shareAction.platform = DYSocialSharePlatform.WECHAT
                shareAction.platformSubType = ShareContent.PLATFORM_SUB_TYPE_WX_SESSION
                shareAction.share()
            }
            "qqShare" -> {
                shareAction.platform = DYSocialSharePlatform.QQ
                shareAction.platformSubType = ShareContent.PLATFORM_SUB_TYPE_QQ
                shareAction.share()
            }
            "qqzoneShare" -> {
                shareAction.platform = DYSocialSharePlatform.QQ
                shareAction.platformSubType = ShareContent.PLATFORM_SUB_TYPE_QQ_ZONE
                shareAction.share()
            }
            "weiboShare" -> {
                shareAction.platform = DYSocialSharePlatform.SINAWEIBO
                shareAction.platformSubType = ShareContent.PLATFORM_SUB_TYPE_SINA_WEIBO
                shareAction.share()
            }
            else -> {
                // Here share() is never called, so the listener never fires and this is the only
                // answer.
                result.notImplemented()
            }
        }
    }

    private fun getPlatformName(platform: DYSocialSharePlatform?): String {
        // A null platform gives an empty name; every other listed platform maps to its display
        // name.
        if (platform == null) return ""
        return when (platform) {
            DYSocialSharePlatform.FACEBOOK -> "FaceBook"
            DYSocialSharePlatform.TWITTER -> "Twitter"
            DYSocialSharePlatform.LINE -> "Line"
            DYSocialSharePlatform.QQ -> "QQ"
            DYSocialSharePlatform.WECHAT -> "微信"
            DYSocialSharePlatform.MESSENGER -> "Messenger"
            DYSocialSharePlatform.SINAWEIBO -> "新浪微博"
        }
    }
}
