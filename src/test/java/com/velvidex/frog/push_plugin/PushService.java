package com.velvidex.frog.push_plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralemex.blacksugar.AppStart;
import com.qualara.lib.push.R;
import com.qualara.lib.push.third.ThirdPushActivity;
import com.umeng.message.PushAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Test helper playing the push service and the user on the device: delivers a message to the app,
 * clicks the notification it showed, or clicks a vendor channel's notification (ThirdPushActivity),
 * then opens the activity of this app that the click started, as Android would.
 */
public final class PushService {
    private static Notification lastShown;

    private PushService() {
    }

    /**
     * The start command's push lines; false for any other line. Prints what the device shows.
     * push JSON | push click | push vendor JSON
     */
    public static boolean line(AppStart app, String line, Consumer<String> print) throws Exception {
        if (!line.startsWith("push ")) {
            return false;
        }
        String rest = line.substring("push ".length()).trim();
        Application context = RuntimeEnvironment.getApplication();
        if (rest.equals("click")) {
            lastShown.contentIntent.send();
        } else if (rest.startsWith("vendor")) {
            Robolectric.buildActivity(ThirdPushActivity.class,
                    new Intent().putExtra("body", rest.substring("vendor".length()).trim())).setup();
        } else {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            Set<Notification> before = new HashSet<>(shadowOf(manager).getAllNotifications());
            PushAgent.getInstance(context).deliver(rest);
            for (Notification shown : shadowOf(manager).getAllNotifications()) {
                if (!before.contains(shown)) {
                    lastShown = shown;
                    // builder 1 shows the app's own view; Umeng's default one shows the standard title and text
                    View view = shown.contentView == null ? null : shown.contentView.apply(context, new FrameLayout(context));
                    print.accept("notification " + (view == null ? shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + " | " + shown.extras.getCharSequence(Notification.EXTRA_TEXT)
                            : ((TextView) view.findViewById(R.id.notification_title)).getText()
                            + " | " + ((TextView) view.findViewById(R.id.notification_text)).getText()));
                }
            }
            return true;
        }
        app.idle(20);
        for (Intent started; (started = shadowOf(context).getNextStartedActivity()) != null; ) {
            String name = started.getComponent() == null ? null : started.getComponent().getClassName();
            if (name != null && context.getPackageName().equals(started.getComponent().getPackageName())) {
                print.accept("opened " + name + " " + started.getData());
                if (!name.equals(app.activity.getClass().getName())) { // a running MainActivity just comes to front
                    Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started).setup();
                }
            }
        }
        app.idle(20);
        return true;
    }
}
