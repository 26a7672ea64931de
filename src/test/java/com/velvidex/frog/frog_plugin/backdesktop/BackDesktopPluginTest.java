/*
 * Checks that backToDesktop on back_desktop_plugin answers true and starts the home screen from
 * the app's activity, and that any other method is not implemented.
 */
package com.velvidex.frog.frog_plugin.backdesktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bralemex.blacksugar.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackDesktopPluginTest {
    @Test
    public void startsTheHomeScreen() throws Exception {
        AppStart app = AppStart.start();
        assertEquals(true, app.call("back_desktop_plugin", "backToDesktop", null).value);
        // The started intent is read from the activity's shadow. It must carry the MAIN action
        // with the HOME category.
        Intent home = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(app.call("back_desktop_plugin", "other", null).notImplemented);
    }
}
