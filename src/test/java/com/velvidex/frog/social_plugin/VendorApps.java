package com.velvidex.frog.social_plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bralemex.blacksugar.AppStart;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

/**
 * Test helper playing the vendor apps on the device: installs them, and answers the request the app
 * last handed to one, as that app would (WeChat: an intent to the app's WXEntryActivity; QQ and
 * Weibo: the result of the activity started for one).
 */
public final class VendorApps {
    private static final String WECHAT = "com.tencent.mm";

    private VendorApps() {
    }

    /** Installs a package; WeChat gets WeChat's signature, which the SDK checks. */
    public static void install(String packageName) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        if (WECHAT.equals(packageName)) {
            Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            signature.setAccessible(true);
            info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The intent of the last request the app sent to WeChat, or null. */
    public static Intent lastWeChatRequest() {
        Application app = RuntimeEnvironment.getApplication();
        Intent last = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && WECHAT.equals(intent.getComponent().getPackageName())) {
                last = intent;
            }
        }
        return last;
    }

    /**
     * WeChat answers the app's last request: errCode 0 with code (a login) or a share's outcome,
     * in the app's WXEntryActivity, shown over the app's activity until it finishes.
     */
    public static void weChatAnswer(AppStart app, int errCode, String code) throws Exception {
        Intent request = lastWeChatRequest();
        Bundle req = request.getExtras();
        Bundle answer = new Bundle();
        if (req.getInt("_wxapi_command_type") == 1) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = errCode;
            resp.code = code;
            resp.state = new SendAuth.Req(req).state;
            resp.transaction = req.getString("_wxapi_basereq_transaction");
            resp.toBundle(answer);
        } else {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = errCode;
            resp.transaction = req.getString("_wxapi_basereq_transaction");
            resp.toBundle(answer);
        }
        String content = req.getString("_mmessage_content").replace("sendreq", "sendresp");
        Application device = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(device, device.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 638058496, WECHAT));
        app.controller.pause();
        String entryClass = device.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity;
        ActivityController<? extends Activity> entry = Robolectric.buildActivity(
                Class.forName(entryClass).asSubclass(Activity.class), intent).setup();
        if (entry.get().isFinishing()) {
            entry.pause().stop().destroy();
            app.controller.resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The start command's lines for the vendor apps and the SIM; false for any other line.
     * install PACKAGE | wechat ERRCODE [CODE] | result RESULTCODE [JSON-EXTRAS] | sim OPERATOR NUMBER
     */
    public static boolean line(AppStart app, String[] parts) throws Exception {
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        switch (parts[0]) {
            case "install":
                install(args[0]);
                return true;
            case "wechat":
                weChatAnswer(app, Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
                return true;
            case "result":
                Intent data = null;
                if (args.length > 1) {
                    data = new Intent();
                    for (Map.Entry<String, JsonElement> extra : JsonParser.parseString(args[1]).getAsJsonObject().entrySet()) {
                        JsonPrimitive value = extra.getValue().getAsJsonPrimitive();
                        if (value.isNumber()) {
                            data.putExtra(extra.getKey(), value.getAsInt());
                        } else {
                            data.putExtra(extra.getKey(), value.getAsString());
                        }
                    }
                }
                activityResult(app.activity, Integer.parseInt(args[0]), data);
                return true;
            case "sim":
                TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
                shadowOf(phone).setSimOperator(args[0]);
                shadowOf(phone).setLine1Number(args[1]);
                return true;
            default:
                return false;
        }
    }

    /** The vendor activity the given activity last started for a result finishes with resultCode and data. */
    public static void activityResult(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
