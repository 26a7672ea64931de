/*
 * Creates a trans_video_view through the platform views channel and plays a registered media file
 * through the view's own method channel. It then checks the event names that came back on the
 * view's event channel, including a failure for a missing file.
 */
package com.velvidex.frog.frog_plugin.video;

import static com.bralemex.blacksugar.AppStart.args;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralemex.blacksugar.AppStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Dart creates a trans_video_view and drives it on its channels; events come back as JSON. */
@RunWith(RobolectricTestRunner.class)
public class TransVideoViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The player and its events run on the main looper alone: its clock moves, whatever the machine's load. */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsAVideoFileThroughItsChannels() throws Exception {
        AppStart app = AppStart.start();
        File video = tmp.newFile("gift.mp4");
        // Robolectric's media player plays only sources registered with it, so this registers the
        // file as 1000 ms long with a 10 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 10));
        assertEquals(7, app.call("flutter/platform_views", "create",
                args("id", 7, "viewType", TransVideoView.VIEW_TYPE_ID)).value);
        // Both channel names end in the view id 7 given to create, so each view gets its own pair
        // of channels.
        String methods = "plugins.flutter.frog.io/trans_video_view_plugin_7";
        String events = "plugins.flutter.frog.io/trans_video_view_event_plugin_7";
        // The event channel is listened to before playback starts, as Dart would do.
        app.call(events, "listen", null);

        app.call(methods, "setRepeatCount", args("value", 2));
        app.call(methods, "playFromFile", args("value", video.getPath()));
        idle(300);
        app.call(methods, "pause", null);
        app.call(methods, "resume", null);
        app.call(methods, "seekTo", args("value", 500));
        idle(2000);
        app.call(methods, "clear", null);
        app.call(methods, "playFromFile", args("value", new File(tmp.getRoot(), "missing.mp4").getPath()));

        List<String> names = new ArrayList<>();
        for (AppStart.ToDart event : new ArrayList<>(app.toDart)) {
            if (events.equals(event.channel)) {
                String json = (String) event.arguments;
                // Each event is a JSON string, and this takes the first quoted value after a
                // colon. For example, {"a":"onStart"} gives onStart.
                names.add(json.substring(json.indexOf(":\"") + 2, json.indexOf("\"", json.indexOf(":\"") + 2)));
            }
        }
        // one step a frame (25 a second) through the 1 s repeat, though the play was paused and resumed
        assertEquals(25, names.subList(names.indexOf("onRepeat") + 1, names.indexOf("onCompleted")).size());
        // The onStep events are dropped so that the remaining names show the lifecycle in order,
        // ending with onFail for the missing file.
        names.removeIf("onStep"::equals);
        assertEquals(List.of("onPrepared", "onStart", "onPause", "onResume", "onRepeat", "onCompleted", "onFail"), names);
    }
}
