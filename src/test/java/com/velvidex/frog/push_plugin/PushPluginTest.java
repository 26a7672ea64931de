/*
 * Runs push from the app's start under Robolectric. pushInit on push_plugin registers and yields a
 * token, and delivered messages become notifications that show the app's own title and text views.
 * Clicking a notification opens RouterActivity, which sends the message's url to Dart as
 * pushRouteUri. A vendor message opened through ThirdPushActivity takes the same route.
 */
package com.velvidex.frog.push_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralemex.blacksugar.AppStart;
import com.qualara.lib.push.R;
import com.qualara.lib.push.third.ThirdPushActivity;
import com.qualara.lib.push.util.PushMetaDataUtil;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push registration, token, notification and click to route, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PushPluginTest {

    /**
     * Builds a message in the JSON form that is delivered to PushAgent. The title also forms the
     * msg_id and the ticker, and the url field is left out when url is null.
     */
    static String message(String title, String afterOpen, String url) {
        return "{\"msg_id\":\"m-" + title + "\",\"display_type\":\"notification\",\"body\":{\"builder_id\":1,\"title\":\""
                + title + "\",\"text\":\"Anna is live\",\"ticker\":\"" + title + "\",\"after_open\":\"" + afterOpen + "\""
                + (url == null ? "" : ",\"url\":\"" + url + "\"") + "}}";
    }

    /**
     * Finds a shown notification by its ticker text, which message() sets to the title, and fails
     * if none matches.
     */
    private static Notification shown(NotificationManager manager, String ticker) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (ticker.contentEquals(notification.tickerText)) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + ticker);
    }

    /** Opens the activity that the last click started and returns the uris routed to Dart since. */
    private static List<Object> openStarted(AppStart app, ShadowApplication shadowApp) {
        // The record is cleared first, so only the calls made while the router activity runs are
        // returned.
        app.toDart.clear();
        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(RouterActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records a started intent, so the activity is built from it here and
        // taken through its lifecycle, as the system would launch it.
        Robolectric.buildActivity(RouterActivity.class, started).setup();
        app.idle(20);
        List<Object> uris = new ArrayList<>();
        for (AppStart.ToDart call : new ArrayList<>(app.toDart)) {
            if ("pushRouteUri".equals(call.method)) {
                uris.add(call.arguments);
            }
        }
        return uris;
    }

    @Test
    public void registersShowsAndRoutesPushes() throws Exception {
        AppStart app = AppStart.start();
        Application context = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(context);
        Map<String, Object> init = new HashMap<>();
        init.put("uMappKey", "5f40892cd151ea0cd47efd8c");
        init.put("uMappSecret", "push-secret");
        init.put("resPackageName", context.getPackageName());
        init.put("isTestEnv", true);
        app.call("push_plugin", "pushInit", init);
        app.idle(20);
        String token = (String) app.call("push_plugin", "getPushToken", null).value;
        // The token is expected to be 44 characters long and to equal the registration id that
        // PushAgent holds.
        assertEquals(44, token.length());
        assertEquals(token, PushAgent.getInstance(context).getRegistrationId());

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PushAgent.getInstance(context).deliver(message("Room open", "go_url", "blacksugar://room/42"));
        Notification shown = shown(manager, "Room open");
        // contentView is a RemoteViews, and applying it inflates the custom layout so its title
        // and text views can be read.
        View view = shown.contentView.apply(context, new FrameLayout(context));
        assertEquals("Room open", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Anna is live", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
        // Sending the content intent is the click, and it is expected to start RouterActivity,
        // which openStarted checks.
        shown.contentIntent.send();
        app.idle(20);
        assertEquals(List.of("blacksugar://room/42"), openStarted(app, shadowApp));

        // A go_activity message carries no url, so the router is expected to open without routing
        // any uri to Dart.
        PushAgent.getInstance(context).deliver(message("No link", "go_activity", null));
        shown(manager, "No link").contentIntent.send();
        app.idle(20);
        assertEquals(List.of(), openStarted(app, shadowApp));

        // A vendor channel's message arrives as the body extra of ThirdPushActivity. Its url is
        // expected to reach Dart through RouterActivity as well, with no other activity left
        // started afterwards.
        Robolectric.buildActivity(ThirdPushActivity.class, new Intent()
                .putExtra("body", message("Vendor", "go_custom", "blacksugar://room/7"))).setup();
        app.idle(20);
        assertEquals(List.of("blacksugar://room/7"), openStarted(app, shadowApp));
        assertNull(shadowApp.getNextStartedActivity());

        // a vendor key put at run time is the one that registration reads back
        PushMetaDataUtil.putXIAOMIPushKey(context, "mi-key");
        assertEquals("mi-key", PushMetaDataUtil.getXIAOMIPushKey(context));
    }
}
