/*
 * Stand-in for Umeng's one-key login SDK (U-Verify): the carrier gateway that, over the SIM's
 * cellular data, tells an app the SIM's masked phone number and issues a login token for it.
 * That gateway cannot be reached here, so this stand-in answers from the SIM as Android reports
 * it (TelephonyManager line number and operator), and only for the three carriers that offer
 * one-key login. It shows no carrier page. Answers come later on the main thread, as the SDK's do.
 */
package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UMVerifyHelper {

    public interface UMPreLoginResultListener {
        void onTokenSuccess(String maskedNumber, String vendorName, String protocolName, String protocolLink);

        void onTokenFailed(String reason);
    }

    public interface UMTokenResultListener {
        void onTokenSuccess(String token);

        void onTokenFailed(String reason);
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mAppId;
    private String mSecret;

    private UMVerifyHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    public static UMVerifyHelper getInstance(Context context) {
        return new UMVerifyHelper(context);
    }

    public void setAuthSDKInfo(String appId, String secret) {
        mAppId = appId;
        mSecret = secret;
    }

    public void accelerateLoginPage(final UMPreLoginResultListener listener) {
        final Sim sim = readSim();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sim.error != null) {
                    listener.onTokenFailed(sim.error);
                } else {
                    listener.onTokenSuccess(sim.masked, sim.carrier[0], sim.carrier[1], sim.carrier[2]);
                }
            }
        });
    }

    public void getLoginToken(final UMTokenResultListener listener) {
        final Sim sim = readSim();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sim.error != null) {
                    listener.onTokenFailed(sim.error);
                } else {
                    // Unlike the SDK's opaque carrier token, this one is just the URL-safe Base64
                    // of the app id, the SIM's number and a random UUID, so each call gives a
                    // different value.
                    String raw = mAppId + ":" + sim.number + ":" + UUID.randomUUID();
                    listener.onTokenSuccess(Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE));
                }
            }
        });
    }

    private static final String[][] CARRIERS = {
            {"46000 46002 46004 46007 46008", "中国移动", "中国移动认证服务条款", "https://wap.cmpassport.com/resources/html/contract.html"},
            {"46001 46006 46009", "中国联通", "中国联通认证服务协议", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"},
            {"46003 46005 46011", "中国电信", "天翼账号服务与隐私协议", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true"},
    };

    private Sim readSim() {
        Sim sim = new Sim();
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mSecret)) {
            sim.error = "one-key login: app id or secret not set";
            return sim;
        }
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        for (String[] carrier : CARRIERS) {
            if ((" " + carrier[0] + " ").contains(" " + operator + " ")) {
                sim.carrier = new String[]{carrier[1], carrier[2], carrier[3]};
            }
        }
        if (sim.carrier == null) {
            sim.error = "one-key login: no SIM of a supported carrier (" + operator + ")";
            return sim;
        }
        try {
            sim.number = tm.getLine1Number();
        } catch (SecurityException e) {
            sim.error = "one-key login: " + e.getMessage();
            return sim;
        }
        String digits = sim.number == null ? "" : sim.number.replaceAll("\\D", "");
        if (digits.length() < 11) {
            sim.error = "one-key login: the SIM reports no phone number";
            return sim;
        }
        // The SDK gets the masked number from the carrier gateway, but here it comes from the
        // SIM's own line number: "+86 138 1234 5678" keeps its last 11 digits, 13812345678, shown
        // as 138****5678.
        digits = digits.substring(digits.length() - 11);
        sim.masked = digits.substring(0, 3) + "****" + digits.substring(7);
        return sim;
    }

    private static class Sim {
        String error;
        String number;
        String masked;
        String[] carrier;
    }
}
