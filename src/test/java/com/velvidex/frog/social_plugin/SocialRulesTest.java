/*
 * Tests the rules under social login and share, starting from a running app with the vendor apps
 * played by VendorApps. A later login replaces one still waiting, and each vendor's answer codes
 * map to the errors or share codes that Dart sees. A missing vendor app or SIM gives an error at
 * once. Each platform receives the shared text and image in its own request form.
 */
package com.velvidex.frog.social_plugin;

import static com.bralemex.blacksugar.AppStart.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.bralemex.blacksugar.AppStart;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import localserver.FileServer;

/** The rules that login and share rest on: the latest login waits, vendor answers mapped for Dart, error paths. */
@RunWith(RobolectricTestRunner.class)
public class SocialRulesTest {

    /**
     * Checks that a reply has arrived and carries exactly this error code and message.
     */
    private static void assertError(String code, String message, AppStart.Reply reply) {
        assertTrue(reply.answered);
        assertEquals(code, reply.code);
        assertEquals(message, reply.message);
    }

    @Test
    public void aNewLoginTakesThePlaceOfOneThatGotNoAnswer() throws Exception {
        AppStart app = SocialPluginTest.startInitialized();
        VendorApps.install("com.tencent.mm");
        VendorApps.install("com.tencent.mobileqq");
        AppStart.Reply qq = app.send("social_plugin", "qqLogin", null);
        // The QQ login is left unanswered. The WeChat login sent next is the one the WeChat answer
        // completes, and the QQ reply is not checked again.
        assertFalse(qq.answered);
        AppStart.Reply weChat = app.send("social_plugin", "wechatLogin", null);
        VendorApps.weChatAnswer(app, 0, "code-1");
        assertEquals(args("accessToken", "code-1", "platform", 6), weChat.value);
        // The sim line sets the operator and phone number that one-key refresh then reads and
        // masks.
        VendorApps.line(app, new String[] {"sim", "46000", "13912345678"});
        Object page = app.call("social_plugin", "uoneKeyLogin", args("action", "refresh")).value;
        assertEquals("139****5678", ((Map<?, ?>) page).get("phoneNumber"));
    }

    @Test
    public void weChatAnswersAndMissingWeChat() throws Exception {
        AppStart app = SocialPluginTest.start();
        // Without WeChat installed, login fails at once with code -2, and share answers code 2
        // instead of an error.
        assertError("-2", "WeChat is not installed!", app.call("social_plugin", "wechatLogin", null));
        assertEquals("{\"code\":2,\"platform\":\"微信\"}", app.call("social_plugin", "wechatShare", args("value", "{\"content\":\"c\"}")).value);
        VendorApps.install("com.tencent.mm");
        AppStart.Reply cancelled = app.send("social_plugin", "wechatLogin", null);
        // WeChat codes are mapped for Dart: -2 becomes error -1 with the cancel text, -4 becomes
        // error -3, and in a share -3 becomes code 5.
        VendorApps.weChatAnswer(app, -2, null);
        assertError("-1", "用户取消", cancelled);
        AppStart.Reply denied = app.send("social_plugin", "wechatLogin", null);
        VendorApps.weChatAnswer(app, -4, null);
        assertError("-3", "Wechat login authorization failed.", denied);
        AppStart.Reply failed = app.send("social_plugin", "wechatShare", args("value", "{\"content\":\"c\"}"));
        VendorApps.weChatAnswer(app, -3, null);
        assertEquals("{\"code\":5,\"platform\":\"微信\"}", failed.value);
    }

    @Test
    public void qqAndOneKeyErrors() throws Exception {
        AppStart app = SocialPluginTest.startInitialized();
        // Without QQ installed, login fails with -2 and share answers code 2, as for WeChat.
        assertError("-2", "QQ is not installed", app.call("social_plugin", "qqLogin", null));
        assertEquals("{\"code\":2,\"platform\":\"QQ\"}", app.call("social_plugin", "qqShare", args("value", "{\"content\":\"c\"}")).value);
        VendorApps.install("com.tencent.mobileqq");
        AppStart.Reply failed = app.send("social_plugin", "qqLogin", null);
        // A QQ error code and message in the result are passed to Dart unchanged, and a cancelled
        // result maps to -1 with the cancel text.
        VendorApps.activityResult(app.activity, Activity.RESULT_OK, new Intent().putExtra("key_error_code", 100030).putExtra("key_error_msg", "denied"));
        assertError("100030", "denied", failed);
        AppStart.Reply cancelled = app.send("social_plugin", "qqLogin", null);
        VendorApps.activityResult(app.activity, Activity.RESULT_CANCELED, null);
        assertError("-1", "用户取消", cancelled);
        AppStart.Reply noOpenId = app.send("social_plugin", "qqLogin", null);
        // A response without openid fails the JSON read, and the exception's text is reported as
        // the message with code -1.
        VendorApps.activityResult(app.activity, Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"access_token\":\"t\",\"expires_in\":\"7776000\"}"));
        assertError("-1", "org.json.JSONException: No value for openid", noOpenId);
        // No SIM has been set in this test, so one-key login is expected to fail with -1 and a
        // message starting with "no SIM".
        AppStart.Reply noSim = app.call("social_plugin", "uoneKeyLogin", args("action", "dologin"));
        assertEquals("-1", noSim.code);
        assertTrue(noSim.message, noSim.message.startsWith("one-key login: no SIM"));
    }

    @Test
    public void sharedContentPerPlatform() throws Exception {
        AppStart app = SocialPluginTest.startInitialized();
        VendorApps.install("com.tencent.mm");
        VendorApps.install("com.tencent.mobileqq");
        VendorApps.install("com.sina.weibo");
        // A 4x4 PNG written to the cache dir is the local image that every share below points at.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String imageShare = "{\"content\":\"c\",\"localImagePath\":\"" + image.getPath() + "\"}";

        app.send("social_plugin", "wechatMomentsShare", args("value", imageShare));
        // The WeChat request is rebuilt from the extras of the last intent sent to WeChat. A
        // moments share goes to the timeline scene and carries the image path as an image object.
        SendMessageToWX.Req toWeChat = new SendMessageToWX.Req(VendorApps.lastWeChatRequest().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toWeChat.scene);
        assertEquals(image.getPath(), ((WXImageObject) toWeChat.message.mediaObject).imagePath);

        app.send("social_plugin", "qqShare", args("value", imageShare));
        // QQ receives the image share as an intent started for a result, with req_type 5 and the
        // local image path.
        Intent toQQ = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(5, toQQ.getIntExtra("req_type", 0));
        assertEquals(image.getPath(), toQQ.getStringExtra("imageLocalUrl"));

        app.send("social_plugin", "weiboShare", args("value", imageShare));
        Intent toWeibo = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals("c", toWeibo.getStringExtra("_weibo_text"));
        assertNotNull(toWeibo.getByteArrayExtra("_weibo_image"));

        // a network image goes to Weibo once fetched
        FileServer server = new FileServer(image.getParentFile(), 0);
        app.send("social_plugin", "weiboShare", args("value", "{\"content\":\"c\",\"imageUrl\":\"" + server.url("share.png") + "\"}"));
        // The share starts only after the image is fetched. This polls for up to 500 rounds of 10
        // ms, about 5 s, until the next started intent carries Weibo's share action.
        for (int i = 0; i < 500 && !"com.sina.weibo.sdk.action.SHARE".equals(
                shadowOf(app.activity).peekNextStartedActivityForResult().intent.getAction()); i++) {
            app.idle(10);
        }
        server.stop();
        assertNotNull(shadowOf(app.activity).getNextStartedActivityForResult().intent.getByteArrayExtra("_weibo_image"));
    }
}
