/*
 * Tests the ZIMAudioPlayer singleton's end callback: a playback stopped twice reports true only
 * once, and a path with no registered media reports false.
 */
package com.velvidex.frog.zim_plugin.record;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Voice notes: a playback answers once, however often it is stopped; a file that cannot play answers false. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZIMAudioPlayerTest {
    /**
     * Collects each callback value in order of arrival.
     */
    private final List<Boolean> ends = new ArrayList<>();

    @Test
    public void playbackAnswersOnceAndAFileThatCannotPlayFails() {
        ZIMAudioPlayer player = ZIMAudioPlayer.getInstance();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String path = new File(dir, "note.m4a").getPath();
        // 1500 ms registered for note.m4a lets the MediaPlayer shadow prepare it; none.m4a gets no
        // entry, so its playback fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1500, 0));
        player.startPlay(path, ends::add);
        player.stopPlay();
        player.stopPlay();
        player.startPlay(new File(dir, "none.m4a").getPath(), ends::add);
        assertEquals(List.of(true, false), ends);
    }
}
