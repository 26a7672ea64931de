/*
 * Checks, under Robolectric, that the frog_plugin channel of a freshly started app answers its
 * device id, channel and time methods and reports any other method as not implemented.
 */
package com.velvidex.frog.frog_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.bralemex.blacksugar.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrogPluginTest {
    @Test
    public void answersTheDeviceIdChannelAndTime() throws Exception {
        // The secure Android ID is set before the app starts, so getDeviceId is expected to echo
        // this exact value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        AppStart app = AppStart.start();
        assertEquals("a1b2c3d4", app.call("frog_plugin", "getDeviceId", null).value);
        assertEquals("official", app.call("frog_plugin", "getChannelId", null).value);
        // The time answer is bracketed by two clock reads taken around the call, so the check
        // holds however long the call takes, while a zero or stale time fails.
        long before = System.currentTimeMillis();
        long time = (Long) app.call("frog_plugin", "currentTimeMillis", null).value;
        assertTrue(time >= before && time <= System.currentTimeMillis());
        assertTrue(app.call("frog_plugin", "other", null).notImplemented);
    }
}
