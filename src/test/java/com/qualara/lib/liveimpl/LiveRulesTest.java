/*
 * Drives the live service from the service center through joins, mic and role changes,
 * accompaniment and quality changes, and checks the voice-room registry and the audio engines
 * afterwards. Each test first joins through join(), which blocks on the join callback. until()
 * then polls engine state while running the main looper, so posted work completes between checks.
 * wav() writes the tone file the accompaniment test plays.
 */
package com.qualara.lib.liveimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvenix.core.CoreValue;
import com.dalvenix.core.service.SC;
import com.dalvenix.core.service.ServiceCenter;
import com.qualara.lib.liveapi.DefaultChannelBuilder;
import com.qualara.lib.liveapi.ILiveService;
import com.qualara.lib.liveapi.constant.RctConstant;
import com.qualara.lib.liveapi.constant.TMGConstant;
import com.tencent.TMG.ITMGContext;

import io.agora.rtc.RtcEngine;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import voiceroom.VoiceRooms;

/** The rules the voice room rests on, through LiveSvr as ServiceCenter gives it. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
    /**
     * Serves both as the configured app id and as part of the VoiceRooms key, so the registry
     * lookups find the rooms the service joined.
     */
    private static final String TMG_APP_ID = "1400089123";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ILiveService live;

    @Before
    public void setUp() {
        // Test and product fields get the same values, so the result does not depend on which set
        // the service reads, and they are assigned before the service is fetched.
        RctConstant.APP_ID_TEST_RCT = RctConstant.APP_ID_PRODUCT_RCT = "0123456789abcdef0123456789abcdef";
        TMGConstant.APP_ID_TEST_TMG = TMGConstant.APP_ID_PRODUCT_TMG = TMG_APP_ID;
        TMGConstant.APP_KEY_TEST_TMG = TMGConstant.APP_KEY_PRODUCT_TMG = "tmg-key";
        live = SC.get(ILiveService.class);
        live.setHandler(ServiceCenter.instance().getHandler());
    }

    /** A 16-bit mono PCM WAV file of ms milliseconds of a 440 Hz tone at 8 kHz. */
    public static File wav(File file, int ms) throws IOException {
        // Worked: 8 samples per millisecond at 8 kHz, two bytes each, so ms = 2000 gives 16000
        // samples, 32000 data bytes and a 32044-byte array including the 44-byte header.
        int samples = 8 * ms, size = samples * 2;
        byte[] data = new byte[44 + size];
        // The four dots are placeholders that the RIFF size at offset 4 overwrites below; the 16
        // characters fill offsets 0 to 15.
        String head = "RIFF....WAVEfmt ";
        for (int i = 0; i < 16; i++) {
            data[i] = (byte) head.charAt(i);
        }
        // Each row is {offset, value, byte count} of a standard WAV header field: RIFF size (36 +
        // data size), fmt size 16, format 1 (PCM), 1 channel, 8000 Hz, byte rate 16000 (8000 × 2),
        // block align 2, 16 bits, data size.
        int[][] fields = {{4, 36 + size, 4}, {16, 16, 4}, {20, 1, 2}, {22, 1, 2}, {24, 8000, 4}, {28, 16000, 4}, {32, 2, 2}, {34, 16, 2}, {40, size, 4}};
        for (int[] f : fields) {
            for (int b = 0; b < f[2]; b++) {
                // Little-endian, lowest byte first; e.g. 8000 at offset 24 becomes 0x40, 0x1F, 0,
                // 0.
                data[f[0] + b] = (byte) (f[1] >> (8 * b));
            }
        }
        data[36] = 'd'; data[37] = 'a'; data[38] = 't'; data[39] = 'a';
        for (int i = 0; i < samples; i++) {
            // The amplitude 16000 stays below the 16-bit limit of 32767, so the cast never wraps.
            short s = (short) (Math.sin(2 * Math.PI * 440 * i / 8000) * 16000);
            data[44 + 2 * i] = (byte) s;
            data[45 + 2 * i] = (byte) (s >> 8);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms looper time plus 10 ms of real sleep, about 5 s in all.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition never reached fails the test instead of
        // returning quietly.
        assertTrue(done.getAsBoolean());
    }

    /** Joins as uid 1001 and waits for the answer: 0 for success, else the error code. */
    private int join(final String channel, final int sdkType, final boolean broadcaster, final int roomType) throws InterruptedException {
        // A one-element array lets the anonymous callback store the answer; it stays null until a
        // callback runs, which is what until() waits for.
        final Integer[] answer = new Integer[1];
        live.joinChannel(new DefaultChannelBuilder() {
            @Override public String channelId() { return channel; }
            @Override public int sdkType() { return sdkType; }
            @Override public long uid() { return 1001; }
            @Override public boolean isBroadcaster() { return broadcaster; }
            @Override public int roomType() { return roomType; }
        }, new ILiveService.OnJoinCallback() {
            @Override public void onJoinSuccess() { answer[0] = 0; }
            @Override public void onJoinFail(int error) { answer[0] = error; }
        });
        until(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void joinWhileJoinedLeavesTheFirstChannel() throws Exception {
        // Two sdkType 1 joins in a row both succeed; afterwards the first room is empty and the
        // second holds only this user.
        assertEquals(0, join("rulesA", 1, true, 2));
        assertEquals(0, join("rulesB", 1, true, 2));
        assertTrue(VoiceRooms.members(VoiceRooms.key("gme", TMG_APP_ID, "rulesA")).isEmpty());
        assertEquals(1, VoiceRooms.members(VoiceRooms.key("gme", TMG_APP_ID, "rulesB")).size());
        assertTrue(ITMGContext.GetInstance(CoreValue.gContext).IsRoomEntered());

        // The same switch with sdkType 2, where only the connected state is checked.
        assertEquals(0, join("rulesC", 2, true, 2));
        assertEquals(0, join("rulesD", 2, true, 2));
        assertTrue(live.isConnected());
    }

    @Test
    public void micStaysOffAcrossRoleChanges() throws Exception {
        assertEquals(0, join("rulesRole", 2, true, 2));
        final RtcEngine engine = RtcEngine.instance();
        live.disableMic();
        // disableMic while broadcasting shows up as muted local audio.
        until(engine::isLocalAudioMuted);
        live.switchRole(false);
        // switchRole(false) must reach client role 2 with local audio disabled; switchRole(true)
        // below brings role 1 with audio enabled again.
        until(() -> engine.getClientRole() == 2 && !engine.isLocalAudioEnabled());
        live.switchRole(true);
        until(() -> engine.getClientRole() == 1 && engine.isLocalAudioEnabled());
        // Re-enabling audio for the broadcaster role does not undo the earlier disableMic: local
        // audio stays muted.
        until(engine::isLocalAudioMuted);
    }

    @Test
    public void micOffKeepsSendingTheAccompaniment() throws Exception {
        assertEquals(0, join("rulesMic", 2, true, 2));
        final RtcEngine engine = RtcEngine.instance();
        live.startAccompany(wav(tmp.newFile("a.wav"), 2000).getPath(), true, false, 1);
        live.disableMic();
        // While the accompaniment plays, disableMic lowers the recording signal volume to 0 and
        // leaves local audio unmuted, the stream that carries the accompaniment.
        until(() -> engine.getRecordingSignalVolume() == 0);
        assertFalse(engine.isLocalAudioMuted());
        live.stopAccompany(0);
        // Once the accompaniment stops, enableMic must raise the volume above 0, and the next
        // disableMic mutes local audio again.
        live.enableMic();
        until(() -> engine.getRecordingSignalVolume() > 0);
        live.disableMic();
        until(engine::isLocalAudioMuted);
    }

    @Test
    public void soundQualityPicksProfileAndScenario() throws Exception {
        assertEquals(0, join("rulesRoom", 2, false, 2));
        final RtcEngine engine = RtcEngine.instance();
        // a voice room takes the default profile and the showroom scenario
        assertEquals(4, engine.getAudioProfile());
        assertEquals(4, engine.getAudioScenario());
        // Rejoining with room type 1 sets both profile and scenario to 1.
        assertEquals(0, join("rulesQuality", 2, false, 1));
        assertEquals(1, engine.getAudioProfile());
        assertEquals(1, engine.getAudioScenario());
        // Each row is {changeAudioProfile argument, expected profile, expected scenario}; rows run
        // in order, e.g. quality 2 must give profile 1 and scenario 3.
        int[][] expected = {{2, 1, 3}, {3, 3, 4}, {1, 4, 3}};
        for (final int[] quality : expected) {
            live.changeAudioProfile(quality[0]);
            until(() -> engine.getAudioProfile() == quality[1] && engine.getAudioScenario() == quality[2]);
        }
    }
}
