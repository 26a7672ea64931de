/*
 * Runs third-party login and share through social_plugin from the app's start. Each test starts
 * the app, configures the social module with socialInit and installs the vendor apps it needs
 * through VendorApps. It then sends a call, answers it as the vendor app would, and checks the
 * value that Dart receives.
 */
package com.velvidex.frog.social_plugin;

import static com.bralemex.blacksugar.AppStart.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.bralemex.blacksugar.AppStart;
import com.dalvenix.core.app.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Third-party login and share from the app's start, the vendor apps played by VendorApps. */
@RunWith(RobolectricTestRunner.class)
public class SocialPluginTest {

    /**
     * The app started. Robolectric keeps the app's statics from test to test, so BaseApp's
     * activity stack is fed by the first test's application only: the new MainActivity is made its
     * top, as BaseApp's lifecycle callbacks do in a new process.
     */
    static AppStart start() throws Exception {
        AppStart app = AppStart.start();
        BaseApp.gStack.onResume(app.activity);
        return app;
    }

    /** The app started and its social module configured, as Dart does first. */
    static AppStart startInitialized() throws Exception {
        AppStart app = start();
        // socialInit is expected to answer "success" when given the WeChat, QQ and one-key
        // configurations together; the one-key configuration carries both regular and test
        // credentials.
        assertEquals("success", app.call("social_plugin", "socialInit", args(
                "weChatConfig", args("appId", "wx-app", "secret", "wx-secret", "state", "st", "scope", "snsapi_userinfo"),
                "qqConfig", args("appId", "1101", "appKey", "qq-key", "protocolScheme", "tencent1101"),
                "uOneKeyConfig", args("appId", "uk", "secret", "uk-secret", "appIdTest", "uk-test", "secretTest", "uk-test-secret",
                        "skipAuthPage", false, "channelName", "official"))).value);
        return app;
    }

    @Test
    public void thirdPartyLogin() throws Exception {
        AppStart app = startInitialized();
        VendorApps.install("com.tencent.mm");
        VendorApps.install("com.tencent.mobileqq");
        // send returns the reply before it is answered, and the vendor answer that follows fills
        // in its value.
        AppStart.Reply weChat = app.send("social_plugin", "wechatLogin", null);
        VendorApps.weChatAnswer(app, 0, "wx-auth-code");
        // A WeChat answer with code 0 is a success: its auth code comes back as the access token,
        // with platform 6.
        assertEquals(args("accessToken", "wx-auth-code", "platform", 6), weChat.value);

        AppStart.Reply qq = app.send("social_plugin", "qqLogin", null);
        // QQ answers through the activity result. The access_token in the key_response JSON
        // becomes the token, with platform 5.
        VendorApps.activityResult(app.activity, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{\"access_token\":\"qq-token\",\"expires_in\":\"7776000\",\"openid\":\"qq-open-id\"}"));
        assertEquals(args("accessToken", "qq-token", "platform", 5), qq.value);

        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // One-key login reads the SIM. The refresh action is expected to return the number masked
        // to its first three and last four digits, together with the vendor name for the operator
        // set here.
        shadowOf(phone).setSimOperator("46000");
        shadowOf(phone).setLine1Number("+8613912345678");
        Map<?, ?> page = (Map<?, ?>) app.call("social_plugin", "uoneKeyLogin", args("action", "refresh")).value;
        assertEquals("139****5678", page.get("phoneNumber"));
        assertEquals("中国移动", page.get("vendorName"));
        assertFalse(((String) page.get("protocolLink")).isEmpty());
        // dologin is expected to give a non-empty token with platform 9, and dofree an empty
        // string.
        Map<?, ?> oneKey = (Map<?, ?>) app.call("social_plugin", "uoneKeyLogin", args("action", "dologin")).value;
        assertEquals(9, oneKey.get("platform"));
        assertFalse(((String) oneKey.get("accessToken")).isEmpty());
        assertEquals("", app.call("social_plugin", "uoneKeyLogin", args("action", "dofree")).value);
    }

    @Test
    public void share() throws Exception {
        AppStart app = startInitialized();
        VendorApps.install("com.tencent.mm");
        VendorApps.install("com.tencent.mobileqq");
        VendorApps.install("com.sina.weibo");
        AppStart.Reply weChat = app.send("social_plugin", "wechatShare", args("value", "{\"title\":\"t\",\"content\":\"c\",\"url\":\"https://example.org/p\"}"));
        VendorApps.weChatAnswer(app, 0, null);
        // Share results come back as JSON holding a code and the platform name. Here WeChat's
        // answer 0 maps to code 0 and -2 maps to code 1.
        assertEquals("{\"code\":0,\"platform\":\"微信\"}", weChat.value);
        AppStart.Reply moments = app.send("social_plugin", "wechatMomentsShare", args("value", "{\"content\":\"hello\"}"));
        VendorApps.weChatAnswer(app, -2, null);
        assertEquals("{\"code\":1,\"platform\":\"微信\"}", moments.value);

        // QQ and Qzone share through the same flow, and each is answered by a QQ result holding
        // ret 0.
        for (String method : new String[]{"qqShare", "qqzoneShare"}) {
            AppStart.Reply qq = app.send("social_plugin", method, args("value", "{\"title\":\"t\",\"content\":\"c\",\"url\":\"https://example.org/p\"}"));
            VendorApps.activityResult(app.activity, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":0}"));
            assertEquals("{\"code\":0,\"platform\":\"QQ\"}", qq.value);
        }
        AppStart.Reply weibo = app.send("social_plugin", "weiboShare", args("value", "{\"content\":\"hello\"}"));
        // Weibo answers with its error code extra in the activity result, and 0 maps to share code
        // 0.
        VendorApps.activityResult(app.activity, Activity.RESULT_OK, new Intent().putExtra("_weibo_resp_errcode", 0));
        assertEquals("{\"code\":0,\"platform\":\"新浪微博\"}", weibo.value);
    }
}
