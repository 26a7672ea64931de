/*
 * Plays a minimal SVGA file and then a registered video through one AnimatePlayer in a
 * FrameLayout, and records each callback as a word in events. The looper is advanced by hand with
 * idle(), so the recorded lists show the order of callbacks across repeats, pause and resume,
 * clear, and a failed asset load.
 */
package com.velvidex.lib.animateplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** AnimatePlayer playing an SVGA and a video through its players. */
@RunWith(RobolectricTestRunner.class)
public class AnimatePlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by every callback; cleared between phases so each assertion sees one phase's events.
     */
    private final List<String> events = new ArrayList<>();
    private final AnimatePlayerCallback callback = new AnimatePlayerCallback() {
        @Override public void onPrepared() { events.add("prepared"); }
        @Override public void onStart() { events.add("start"); }
        @Override public void onRepeat() { events.add("repeat"); }
        @Override public void onPause() { events.add("pause"); }
        @Override public void onResume() { events.add("resume"); }
        @Override public void onCompleted() { events.add("completed"); }
        @Override public void onFail(Throwable e, String msg) { events.add("fail"); }
    };

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsSvgaAndVideoWithRepeatAndClear() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout group = new FrameLayout(activity);
        AnimatePlayer player = new AnimatePlayer(group, callback);

        File svga = tmp.newFile("a.svga");
        try (FileWriter w = new FileWriter(svga)) {
            // At 10 fps, 5 frames give a 0.5 s loop; with setRepeatCount(2) the events show a
            // single repeat before completed.
            w.write("{\"fps\":10,\"frames\":5}");
        }
        player.setRepeatCount(2);
        player.playFromFile(svga.getPath(), AnimateResourceType.TYPE_SVGA);
        idle(2000);
        assertEquals(List.of("prepared", "start", "repeat", "completed"), events);

        File video = tmp.newFile("a.mp4");
        // A 1000 ms video; with repeat count 1 there is no repeat event, and the pause and resume
        // appear between start and completed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 10));
        events.clear();
        player.setRepeatCount(1);
        player.playFromFile(video.getPath(), AnimateResourceType.TYPE_VIDEO);
        idle(500);
        player.pause();
        player.resume();
        idle(2000);
        assertEquals(List.of("prepared", "start", "pause", "resume", "completed"), events);
        // The SVGA and video views both stay in the group until clear() removes them.
        assertEquals(2, group.getChildCount());

        player.clear();
        assertEquals(0, group.getChildCount());
        events.clear();
        // a failed asset parse clears that player; the next play gets a new one
        player.playFromAssets("missing.svga", AnimateResourceType.TYPE_SVGA);
        idle(100);
        player.playFromFile(svga.getPath(), AnimateResourceType.TYPE_SVGA);
        idle(2000);
        // The failed assets load reports fail, and the following file play then runs normally
        // without a repeat.
        assertEquals(List.of("fail", "prepared", "start", "completed"), events);
    }
}
