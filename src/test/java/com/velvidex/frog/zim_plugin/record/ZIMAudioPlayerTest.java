package com.velvidex.frog.zim_plugin.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Voice notes: a recording ends by itself after its seconds; playback answers at its end or stop. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZIMAudioPlayerTest {
    private final List<Boolean> ends = new ArrayList<>();

    @Test
    public void recordingStopsAfterItsSecondsAndPlaybackAnswersOnce() {
        ZIMAudioPlayer player = ZIMAudioPlayer.getInstance();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice");
        player.startRecord(3, dir.getPath(), ends::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(ends.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(true), ends);
        assertEquals(3, player.getDuration());
        assertEquals(dir, new File(player.getPath()).getParentFile());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
        player.startPlay(player.getPath(), ends::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        player.startPlay(player.getPath(), ends::add);
        player.stopPlay();
        player.stopPlay();
        player.startPlay(new File(dir, "none.m4a").getPath(), ends::add);
        assertEquals(List.of(true, true, true, false), ends);
    }
}
