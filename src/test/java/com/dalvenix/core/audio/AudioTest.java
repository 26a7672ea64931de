/*
 * Drives SoundManager, MediaPlayerManager and AudioAnimator against Robolectric's SoundPool and
 * MediaPlayer shadows. The shadow pool is taken from SoundManager's private mSoundPool field, so
 * the tests can complete loads by hand and ask what was played. MediaPlayerManager's playing map
 * is likewise read by reflection, and durations are registered up front so advancing the main
 * looper can finish playback.
 */
package com.dalvenix.core.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** SoundManager, MediaPlayerManager and AudioAnimator. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SoundManager sounds;
    private ShadowSoundPool pool;

    @Before
    public void setUp() {
        sounds = SoundManager.instance();
        // The shadow never reports loads on its own; reaching the private pool lets the test fire
        // load callbacks with notifyPathLoaded and notifyResourceLoaded.
        pool = shadowOf((SoundPool) ReflectionHelpers.getField(sounds, "mSoundPool"));
    }

    @Test
    public void soundManagerPlaysAndStopsARawResourceAndAFileWithinItsCache() {
        // A path that is not loaded yet returns 0, and the play is only done once the load
        // completes.
        assertEquals(0, sounds.playSound("/sd/a.ogg"));
        pool.notifyPathLoaded("/sd/a.ogg", true);
        assertTrue(pool.wasPathPlayed("/sd/a.ogg"));
        // Once loaded, a play returns a non-zero stream id at once.
        assertNotEquals(0, sounds.playSound("/sd/a.ogg"));
        sounds.stopSound("/sd/a.ogg");
        // After stopSound the path again returns 0, as a sound not yet loaded does.
        assertEquals(0, sounds.playSound("/sd/a.ogg"));

        // A framework raw resource is used, so the test needs no resource of its own.
        int raw = android.R.raw.loaderror;
        sounds.playSound(raw);
        pool.notifyResourceLoaded(raw, true);
        sounds.playSound(raw);
        // The play made before the load and the one made after it both count, giving two
        // playbacks.
        assertEquals(2, pool.getResourcePlaybacks(raw).size());
        sounds.stopSound("raw://" + app.getResources().getResourceName(raw));
        sounds.playSound(raw);
        assertEquals(2, pool.getResourcePlaybacks(raw).size());

        // After six other paths, "/sd/a.ogg" plays as if new and returns 0, while the most recent
        // path still returns a stream id.
        for (int i = 0; i < 6; i++) {
            sounds.playSound("/sd/" + i + ".ogg");
        }
        assertEquals(0, sounds.playSound("/sd/a.ogg"));
        assertNotEquals(0, sounds.playSound("/sd/5.ogg"));
    }

    @Test
    public void mediaPlayerManagerPlaysThreeAtOnceLoopsAndStops() {
        for (String p : new String[]{"/sd/1.mp3", "/sd/2.mp3", "/sd/3.mp3", "/sd/4.mp3"}) {
            // Each clip gets 1000 ms, so moving the main looper forward 1500 ms later ends every
            // clip that does not loop.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(p)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        MediaPlayerManager players = MediaPlayerManager.getInstance();
        Map<String, MediaPlayer> playing = ReflectionHelpers.getField(players, "mPlayingPathMap");
        // The second argument makes this clip loop; the test relies on it still playing after 1500
        // ms.
        players.playInMediaPlayer("/sd/1.mp3", true);
        players.playInMediaPlayer("/sd/2.mp3");
        players.playInMediaPlayer("/sd/3.mp3");
        players.playInMediaPlayer("/sd/4.mp3");
        // At most three play at once: the fourth is not started, and none of the first three is
        // dropped for it.
        assertEquals(3, playing.size());
        assertFalse(playing.containsKey("/sd/4.mp3"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The two clips that do not loop leave the map when they complete; the looping one stays.
        assertEquals(1, playing.size());
        MediaPlayer looping = playing.get("/sd/1.mp3");
        assertTrue(looping.isPlaying());
        // With a slot free, the fourth path now starts.
        players.playInMediaPlayer("/sd/4.mp3");
        assertTrue(playing.get("/sd/4.mp3").isPlaying());

        players.stopMediaPlayer("/sd/1.mp3");
        assertFalse(looping.isPlaying());
        players.stopAllMediaPlayer();
        assertTrue(playing.isEmpty());
        players.release();

        // Paths with no registered media info cannot be prepared; three failed plays in a row must
        // still leave the manager able to play a known file.
        for (int i = 0; i < 3; i++) {
            players.playInMediaPlayer("/sd/missing.mp3");
        }
        players.playInMediaPlayer("/sd/2.mp3");
        assertTrue(playing.get("/sd/2.mp3").isPlaying());
        players.release();
    }

    @Test
    public void audioAnimatorPlaysWhenRunAndStopsOnCancel() {
        // The animator plays through the same SoundManager, so its load is completed on the same
        // shadow pool.
        AudioAnimator animator = new AudioAnimator("/sd/anim.ogg");
        animator.start();
        pool.notifyPathLoaded("/sd/anim.ogg", true);
        assertTrue(pool.wasPathPlayed("/sd/anim.ogg"));
        animator.cancel();
        // After cancel the path returns 0 again, matching what stopSound did for a plain path.
        assertEquals(0, sounds.playSound("/sd/anim.ogg"));
    }
}
