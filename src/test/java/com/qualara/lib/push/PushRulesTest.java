/*
 * Checks push pieces one at a time under a plain Application: two parsers that turn a message into
 * a Uri, the custom notification layout, and DYPush.enablePush against the PushAgent state.
 * message() builds messages from raw JSON bodies. The notification test builds a real Notification
 * and inflates its content view to read back what customNotification filled in.
 */
package com.qualara.lib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualara.lib.push.api.DefaultNotification;
import com.qualara.lib.push.api.DefaultUMessageParser;
import com.qualara.lib.push.api.UMessageDeepLinkParser;
import com.qualara.lib.push.bean.NotifyMessage;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules push rests on: the message parsers, the custom notification, enablePush. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushRulesTest {

    private static UMessage message(String body) throws Exception {
        // body is pasted in raw and must be valid JSON; e.g. {"url":"x"} becomes
        // {"body":{"url":"x"}}.
        return new UMessage(new JSONObject("{\"body\":" + body + "}"));
    }

    @Test
    public void parsersTurnMessagesIntoUris() throws Exception {
        DefaultUMessageParser byUrl = new DefaultUMessageParser();
        // The default parser takes the body's url field and returns null when the field is absent.
        assertEquals(Uri.parse("blacksugar://room/42?from=push"), byUrl.parseToUri(message("{\"url\":\"blacksugar://room/42?from=push\"}")));
        assertNull(byUrl.parseToUri(message("{\"after_open\":\"go_activity\"}")));

        UMessageDeepLinkParser byDeepLink = new UMessageDeepLinkParser();
        // The deep-link parser parses custom as a JSON string (hence the escaped inner quotes) and
        // takes its deep_link field.
        assertEquals(Uri.parse("blacksugar://user/7"),
                byDeepLink.parseToUri(message("{\"custom\":\"{\\\"deep_link\\\":\\\"blacksugar://user/7\\\"}\"}")));
        // Every other case (a missing key, custom that is not JSON, no custom at all) gives
        // Uri.EMPTY, not null.
        assertEquals(Uri.EMPTY, byDeepLink.parseToUri(message("{\"custom\":\"{\\\"other\\\":1}\"}")));
        assertEquals(Uri.EMPTY, byDeepLink.parseToUri(message("{\"custom\":\"not json\"}")));
        assertEquals(Uri.EMPTY, byDeepLink.parseToUri(message("{\"url\":\"blacksugar://room/1\"}")));
    }

    @Test
    public void defaultNotificationFillsTheCustomView() {
        Context context = RuntimeEnvironment.getApplication();
        NotifyMessage message = new NotifyMessage();
        message.setTitle("Room open");
        message.setText("Anna is live");
        message.setTicker("Anna");
        message.setImgBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        message.setSmallIconRes(android.R.drawable.star_on);
        // customNotification fills this builder and the test builds it afterwards, so what is
        // checked is what the builder holds.
        Notification.Builder builder = new Notification.Builder(context);
        new DefaultNotification().customNotification(context, builder, message);
        Notification notification = builder.build();

        assertEquals("upush_default", notification.getChannelId());
        assertEquals(android.R.drawable.star_on, notification.getSmallIcon().getResId());
        assertEquals("Anna", notification.tickerText.toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // contentView is a RemoteViews; apply inflates it under a FrameLayout parent so its views
        // can be found by id.
        View view = notification.contentView.apply(context, new FrameLayout(context));
        assertEquals("Room open", ((TextView) view.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Anna is live", ((TextView) view.findViewById(R.id.notification_text)).getText().toString());
        ImageView large = view.findViewById(R.id.notification_large_icon);
        // assertSame: the image view must hold the very bitmap set on the message.
        assertSame(message.getImgBitmap(), ((BitmapDrawable) large.getDrawable()).getBitmap());
    }

    @Test
    public void enablePushActsOnlyOnAChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DYPush push = DYPush.getInstance();
        push.init(PushConfigure.newPushConfigure().context(app).uMappKey("5f40892cd151ea0cd47efd8c").build());
        PushAgent agent = PushAgent.getInstance(app);
        // true then false is a change, so the agent ends disabled.
        push.enablePush(true);
        push.enablePush(false);
        assertEquals(false, agent.isPushEnabled());
        // Re-enabled directly on the agent, past DYPush; enablePush(false) then equals DYPush's
        // last value and leaves the agent enabled, so DYPush compares against its own last
        // setting, not the agent.
        agent.enable(new IUmengCallback() {
            @Override public void onSuccess() { }
            @Override public void onFailure(String code, String message) { }
        });
        push.enablePush(false);
        assertEquals(true, agent.isPushEnabled());
    }
}
