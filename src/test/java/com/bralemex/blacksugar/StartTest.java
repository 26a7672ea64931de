/*
 * Checks under Robolectric that the manifest's application set up its services at start, and that
 * AppStart.start() brings up MainActivity with a Flutter engine holding each listed plugin. The
 * first test also sends an activity result through that activity to a stub login bound on the
 * Social login manager. The second makes method calls over two plugin channels and checks the
 * replies. Each test calls AppStart.start() itself, so neither depends on the other.
 */
package com.bralemex.blacksugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import android.src.main.kotlin.com.zygote.frog.frog_plugin.LogPlugin;
import android.src.main.kotlin.com.zygote.frog.frog_plugin.OssPlugin;
import com.bralemex.blacksugar.app.BlackApplication;
import com.dalvenix.core.connect.service.ConnectService;
import com.dalvenix.core.connect.service.IConnectService;
import com.dalvenix.core.crash.CrashProxy;
import com.dalvenix.core.service.SC;
import com.example.payment_plugin.PaymentPlugin;
import com.qualara.lib.liveapi.ILiveService;
import com.qualara.lib.liveimpl.LiveSvr;
import com.qualara.social.Social;
import com.qualara.social.api.login.ILogin;
import com.qualara.social.api.login.callback.ILoginCallback;
import com.velvidex.frog.auth_plugin.AuthPlugin;
import com.velvidex.frog.biz.usermanager.user_manager_plugin.UserManagerPlugin;
import com.velvidex.frog.frog_plugin.AircraftPlugin;
import com.velvidex.frog.frog_plugin.DownloadPlugin;
import com.velvidex.frog.frog_plugin.FeedbackPlugin;
import com.velvidex.frog.frog_plugin.FrogPlugin;
import com.velvidex.frog.frog_plugin.StoragePlugin;
import com.velvidex.frog.frog_plugin.backdesktop.BackDesktopPlugin;
import com.velvidex.frog.live_plugin.LivePlugin;
import com.velvidex.frog.push_plugin.PushPlugin;
import com.velvidex.frog.social_plugin.SocialPlugin;
import com.velvidex.frog.zim_plugin.ZimPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityStartsItsEngineWithEveryPlugin() throws Exception {
        // The runner has already created the application before the test body runs, so these
        // checks see only what its start-up did, before any activity exists.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BlackApplication);
        assertTrue(SC.get(ILiveService.class) instanceof LiveSvr);
        assertTrue(SC.get(IConnectService.class) instanceof ConnectService); // registered by CoreModule
        assertEquals("YOUR_BUGLY_APP_ID", CrashProxy.getAppId()); // ConfigProvider ran BuglyProvider
        AppStart app = AppStart.start();
        // Plugins are looked up on the engine this activity holds, not on a new one, so the check
        // covers the activity's own registration.
        FlutterEngine engine = ((MainActivity) app.activity).getMFlutterEngine();
        // The engine's plugin map returns null for a class that was never added, and the assertion
        // message then names that plugin.
        for (Class<? extends FlutterPlugin> plugin : Arrays.asList(FrogPlugin.class, ZimPlugin.class,
                AuthPlugin.class, SocialPlugin.class, PushPlugin.class, LivePlugin.class, UserManagerPlugin.class,
                PaymentPlugin.class, AircraftPlugin.class, StoragePlugin.class, LogPlugin.class, DownloadPlugin.class,
                BackDesktopPlugin.class, OssPlugin.class, FeedbackPlugin.class)) {
            assertNotNull(plugin.getName(), engine.getPlugins().get(plugin));
        }

        // an activity result reaches the login in progress through SocialPlugin
        List<Integer> results = new ArrayList<>();
        // The stub only records request codes; its other methods stay empty because the test
        // drives nothing but onActivityResult.
        Social.getInstance().getLoginManger().bindThirdLogin(new ILogin() {
            public void init(Activity activity, ILoginCallback callback) { }
            public void signIn() { }
            public void logOut() { }
            public void release() { }
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                results.add(requestCode);
            }
        });
        Intent request = new Intent("login");
        app.activity.startActivityForResult(request, 11101);
        // The shadow hands the result back to the activity as the answer to the request it
        // started, which is the path a real login screen would take.
        shadowOf(app.activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        // A list of exactly one code shows the result arrived once and with its request code
        // unchanged.
        assertEquals(Arrays.asList(11101), results);
    }

    @Test
    public void templatePluginsAnswerThePlatformVersion() throws Exception {
        AppStart app = AppStart.start();
        // The expected text is built from the release the Robolectric SDK reports, so it holds on
        // any configured SDK level.
        assertEquals("Android " + Build.VERSION.RELEASE, app.call("user_manager_plugin", "getPlatformVersion", null).value);
        assertEquals("Android " + Build.VERSION.RELEASE, app.call("payment_plugin", "getPlatformVersion", null).value);
        // A method the plugin does not handle comes back flagged as notImplemented rather than as
        // a value or an error code.
        assertTrue(app.call("payment_plugin", "pay", null).notImplemented);
    }
}
