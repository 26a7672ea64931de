/*
 * Sets up Bugly crash reporting and lets the app attach its own data to each report. init must run
 * first. It stores the context that the crash callback and setUserId use, and it registers a
 * callback that runs when a crash is handled. The callback lets CrashProxy add its keys, then adds
 * an emulator type and the Tinker patch id to one shared static map. That same map is returned to
 * the SDK and exposed by getCrashData, so entries from earlier crashes stay in it.
 */
package com.dalvenix.core.bugly;

import android.content.Context;
import android.text.TextUtils;

import com.dalvenix.core.CoreValue;
import com.dalvenix.core.crash.CrashProxy;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.DontProguardClass;
import com.dalvenix.core.util.emulator.EmulatorCheckUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.tinker.TinkerManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

@DontProguardClass
public class BuglyCrash {

    private static Context sContext;
    /**
     * Filled by the crash callback and reused across crashes; keys are overwritten but never
     * cleared here.
     */
    private static Map<String, String> sCrashData = new HashMap<>();

    public static void init(Context ctx) {
        sContext = ctx;

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);
        strategy.setAppChannel(CoreValue.channelName());
        strategy.setAppVersion(CoreValue.versionName());

        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(
                    int crashType, String errorType, String errorMessage, String errorStack) {
                // extra key
                CrashProxy.onCrashHappen(crashType, errorType, errorMessage, errorStack, sCrashData);

                if (EmulatorCheckUtil.getSingleInstance().isEmulator(sContext)) {
                    String emulatorType = EmulatorCheckUtil.getSingleInstance().getEmulatorType();
                    // An emulator whose type is unknown is reported as "others" rather than as an
                    // empty value.
                    sCrashData.put("emulatorType", TextUtils.isEmpty(emulatorType) ? "others" : emulatorType);
                }

                // tinkerId
                sCrashData.put("tinkerId", TinkerManager.getTinkerId());

                return sCrashData;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int i, String s, String s1, String s2) {
                // Null means no binary attachment is added to the report.
                return null;
            }
        });

        String channel = CoreValue.channelName();
        Bugly.setAppChannel(ctx, channel);
        Bugly.setIsDevelopmentDevice(ctx, CoreValue.isTestEnv());

        // The test-environment flag serves both as the development-device marker above and as the
        // debug flag of Bugly.init.
        Bugly.init(ctx, CrashProxy.getAppId(), CoreValue.isTestEnv(), strategy);
        L.info("BuglyCrash", "init with channel:%s,appId:%s, test:%b ",
                channel, CrashProxy.getAppId(), CoreValue.isTestEnv());
    }

    public static void setUserId(String userId) {
        // Uses the context stored by init, so init must have run before this.
        Bugly.setUserId(sContext, userId);
    }

    //测试用
    public static void testCrash() {
        CrashReport.testJavaCrash();
    }

    /**
     * 手动上报JE
     */
    public static void postCatchedException(Throwable t) {
        CrashReport.postCatchedException(t);
    }

    public static Map<String, String> getCrashData() {
        return sCrashData;
    }
}
