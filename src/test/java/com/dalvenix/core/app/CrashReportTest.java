/*
 * Checks that app start under Robolectric initialised Bugly crash reporting with the configured
 * app id, that CrashProxy.setUserId passes the id on to CrashReport, and that hotfix is on. With
 * debuggable mode turned on, the patch listener's success callback must show a toast with the
 * callback's name.
 */
package com.dalvenix.core.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvenix.core.CoreValue;
import com.dalvenix.core.crash.CrashProxy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Crash reporting started at start with the app id, the user id, and the patch toasts. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void startsBuglyWithTheAppIdTakesTheUserIdAndToastsPatchCallbacks() {
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        CrashProxy.setUserId("10001");
        assertEquals("10001", CrashReport.getUserId());
        assertTrue(Beta.enableHotfix);

        CoreValue.setDebuggable(true);
        try {
            Beta.betaPatchListener.onApplySuccess("patch");
            // The toast is only visible after the main looper has run its queued work, so it is
            // idled before reading.
            ShadowLooper.idleMainLooper();
            assertEquals("onApplySuccess", ShadowToast.getTextOfLatestToast());
        } finally {
            // Resetting in finally keeps a failed assertion from leaving debuggable mode on for
            // later tests.
            CoreValue.setDebuggable(false);
        }
    }
}
