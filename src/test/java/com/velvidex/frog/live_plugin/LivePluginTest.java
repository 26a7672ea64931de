/*
 * Drives live_plugin through a voice room twice from the app's start. It configures and
 * initialises the engines, enters a channel on sdk type 1, plays accompaniment music and waits for
 * the local speaker's volume to reach Dart, then exits. It repeats the room on sdk type 2, and
 * finally expects a channel id containing a slash to be refused with code 102.
 */
package com.velvidex.frog.live_plugin;

import static com.bralemex.blacksugar.AppStart.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralemex.blacksugar.AppStart;
import com.qualara.lib.liveimpl.LiveRulesTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The voice room from the app's start, on the TMG engine and then on Agora. */
@RunWith(RobolectricTestRunner.class)
public class LivePluginTest {
    static final String AGORA_APP_ID = "0123456789abcdef0123456789abcdef";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds enterChannel arguments for user 1001 as a broadcaster. Only the channel id and
     * sdkType vary, and sdkType picks the engine that getLiveSdkType then reports.
     */
    private static Map<String, Object> channel(String channelId, int sdkType) {
        return args("channelId", channelId, "myUid", "1001", "isBroadcaster", true, "roomType", 2,
                "permissionKey", "key-from-server", "sdkType", sdkType);
    }

    /**
     * Scans every call sent to Dart for an onLiveSpeakingBackEvent whose list holds the given uid
     * first and a volume above zero second. The scan holds the lock on toDart while it iterates,
     * because events may arrive while it scans.
     */
    private static boolean spoke(AppStart app, long uid) {
        synchronized (app.toDart) {
            for (AppStart.ToDart call : app.toDart) {
                List<?> speaker = "onLiveSpeakingBackEvent".equals(call.method) ? (List<?>) call.arguments : null;
                if (speaker != null && ((Number) speaker.get(0)).longValue() == uid && ((Number) speaker.get(1)).intValue() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void voiceRoomOnBothEngines() throws Exception {
        AppStart app = AppStart.start();
        // A 3000 ms WAV file is written for the accompaniment, which is why the total duration
        // read back below is "3000".
        String music = LiveRulesTest.wav(tmp.newFile("music.wav"), 3000).getPath();
        app.call("live_plugin", "initLiveConfig", args("tmgAppId", "1400089123", "tmgAppKey", "tmg-key",
                "tmgAccountType", 15485, "agoraAppId", AGORA_APP_ID, "agoraAppKey", "", "isTestConfig", true));
        app.call("live_plugin", "preInitEngine", args("userId", 1001));
        app.call("live_plugin", "initLiveEngine", args("userId", "1001", "isInitAll", true));
        assertEquals(1, app.call("live_plugin", "getLiveSdkType", null).value);

        assertEquals(true, app.call("live_plugin", "enterChannel", channel("room42", 1)).value);
        app.call("live_plugin", "changeSoundQuality", args("type", 3));
        app.call("live_plugin", "enableMic", null);
        app.call("live_plugin", "playAccompanyMusic", args("musicURL", music));
        app.idle(300);
        assertEquals("3000", app.call("live_plugin", "accompanyMusicTotalDuration", null).value);
        // After the seek to 600 ms, playback may already have moved on. The check therefore only
        // bounds the position between the seek point and the end.
        app.call("live_plugin", "setAccompanyMusicPosition", args("pos", 600));
        long position = Long.parseLong((String) app.call("live_plugin", "accompanyMusicCurrentPosition", null).value);
        assertTrue(position >= 600 && position < 3000);
        // Volume reports arrive over time, so this polls for up to 100 rounds of 100 ms, about 10
        // s, before asserting.
        for (int i = 0; i < 100 && !spoke(app, 1001L); i++) {
            app.idle(100);
        }
        assertTrue("TMG speaker volume reaches Dart", spoke(app, 1001L));
        app.call("live_plugin", "exitChannel", null);

        assertEquals(true, app.call("live_plugin", "enterChannel", channel("room43", 2)).value);
        assertEquals(2, app.call("live_plugin", "getLiveSdkType", null).value);
        app.call("live_plugin", "switchRole", args("isBroadcast", true));
        app.call("live_plugin", "playAccompanyMusic", args("musicURL", music));
        app.call("live_plugin", "setAccompanyMusicVolume", args("volume", 80));
        // Clearing the record drops the first engine's reports, so this check cannot pass on old
        // events. On this engine the local speaker is expected as uid 0.
        app.toDart.clear();
        for (int i = 0; i < 100 && !spoke(app, 0L); i++) {
            app.idle(100);
        }
        assertTrue("Agora speaker volume reaches Dart", spoke(app, 0L));
        app.call("live_plugin", "disableMic", null);
        app.call("live_plugin", "pauseAccompanyMusic", null);
        app.call("live_plugin", "resumeAccompanyMusic", null);
        app.call("live_plugin", "stopAccompanyMusic", null);
        app.call("live_plugin", "exitChannel", null);

        AppStart.Reply refused = app.call("live_plugin", "enterChannel", channel("no/slash", 2));
        assertEquals("102", refused.code);
    }
}
