/*
 * Keeps the audio engine settings (profile, scenario, gain control, echo cancellation, signal
 * volumes, PCM dump and volume-report parameters), each as a string key paired with a default
 * value. Getters read through Config.getInstance(CoreValue.gContext), passing the matching default
 * as the fallback argument. Setters write the raw value back under the same key with no range or
 * validity check. All state lives in Config rather than in fields, so the single object from
 * instance() only routes calls. Two defaults come from emulator detection when the class is first
 * initialized.
 */
package com.qualara.lib.liveapi.agora;

import com.dalvenix.core.CoreValue;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.util.Config;
import com.dalvenix.core.util.emulator.EmulatorCheckUtil;

public class AgoraConfig {

    /**
     * Holder idiom: the nested class is initialized only when instance() first reads Instance, so
     * the object is built lazily and exactly once, and JVM class initialization makes this
     * thread-safe without locking.
     */
    private static class holder {

        private static final AgoraConfig Instance = new AgoraConfig();
    }

    /**
     * Private so that only holder can construct the class; the object has no fields, so extra
     * instances would add nothing.
     */
    private AgoraConfig() {
    }

    public static AgoraConfig instance() {
        return holder.Instance;
    }

    //--------------audio effect------------

    /**
     * 默认音质 音效
     */
    public static final int AUDIO_PROFILE_DEFAULT = 0;
    /**
     * 声音 音效
     */
    public static final int AUDIO_PROFILE_SPEECH_STANDARD = 1;
    /**
     * 标准音质 音效
     */
    public static final int AUDIO_PROFILE_MUSIC_STANDARD = 2;
    /**
     * 流畅 音效
     */
    public static final int AUDIO_PROFILE_MUSIC_STANDARD_STEREO = 3;
    /**
     * 高质量 音效
     */
    public static final int AUDIO_PROFILE_MUSIC_HIGH_QUALITY = 4;
    /**
     * 立体声 音效
     */
    public static final int AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO = 5;
    /**
     * 默认音质模式
     */
    public static final int DEFAULT_AUDIO_PROFILE = AUDIO_PROFILE_MUSIC_HIGH_QUALITY;

    /**
     * Reads of this key fall back to DEFAULT_AUDIO_PROFILE, which is
     * AUDIO_PROFILE_MUSIC_HIGH_QUALITY, 4.
     */
    private static final String KEY_AUDIO_PROFILE = "AGORA_AUDIO_PROFILE";

    public int getAudioProfile() {
        return Config.getInstance(CoreValue.gContext).getInt(KEY_AUDIO_PROFILE, DEFAULT_AUDIO_PROFILE);
    }

    /**
     * Any int is stored as given; a value outside the profile constants 0 to 5 is not rejected
     * here.
     */
    public void setAudioProfile(int audio_profile) {
        Config.getInstance(CoreValue.gContext).setInt(KEY_AUDIO_PROFILE, audio_profile);
    }


    /**
     * 使用默认音质模式
     */
    public static final int AUDIO_SCENARIO_DEFAULT = 0;
    /**
     * 游戏语音场景
     */
    public static final int AUDIO_SCENARIO_GAME_STREAMING = 3;
    /**
     * 聊天室闲聊模式
     */
    public static final int AUDIO_SCENARIO_CHATROOM_ENTERTAINMENT = 1;
    /**
     * 教育场景
     */
    public static final int AUDIO_SCENARIO_EDUCATION = 2;
    /**
     * 语聊房
     */
    public static final int AUDIO_SCENARIO_SHOWROOM = 4;
    /**
     * 游戏开黑场景
     */
    public static final int AUDIO_SCENARIO_CHATROOM_GAMING = 5;
    /**
     * 场景数目
     */
    public static final int AUDIO_SCENARIO_NUM = AUDIO_SCENARIO_CHATROOM_GAMING + 1;
    /**
     * 默认场景
     */
    public static final int DEFAULT_AUDIO_SCENARIO = AUDIO_SCENARIO_SHOWROOM;

    /**
     * AUDIO_SCENARIO_NUM is 5 + 1 = 6, covering scenario values 0 to 5. The constants are not
     * declared in numeric order, so the count depends on AUDIO_SCENARIO_CHATROOM_GAMING staying
     * the highest value.
     */
    private static final String KEY_AUDIO_SCENARIO = "AGORA_AUDIO_SCENARIO";

    public int getAudioScenario() {
        // The default is AUDIO_SCENARIO_SHOWROOM, 4. AUDIO_SCENARIO_GAME_STREAMING has the
        // value 3, so a stored 3 selects game streaming.
        return Config.getInstance(CoreValue.gContext)
                .getInt(KEY_AUDIO_SCENARIO, DEFAULT_AUDIO_SCENARIO);
    }

    /**
     * The value is not checked against AUDIO_SCENARIO_NUM before it is stored.
     */
    public void setAudioScenario(int audio_scenario) {
        Config.getInstance(CoreValue.gContext).setInt(KEY_AUDIO_SCENARIO, audio_scenario);
    }


    public static final String KEY_ENABLE_AGC = "AGORA_ENABLE_AGC";
    /**
     * Not a compile-time constant, so it is computed once in the static initializer when
     * AgoraConfig is first used. That makes BaseApp.gContext a precondition at that point. It is
     * false on an emulator and true otherwise, and it stays fixed for the life of the process.
     */
    public static final boolean DEFAULT_ENABLE_AGC =
        !EmulatorCheckUtil.getSingleInstance().isEmulator(BaseApp.gContext);

    /**
     * Returns whatever Config.setBoolean reports; it only records the flag and does nothing else
     * here.
     */
    public boolean enableAgc(boolean enable) {
        return Config.getInstance(CoreValue.gContext).setBoolean(KEY_ENABLE_AGC, enable);
    }

    public boolean isEnableAgc() {
        return Config.getInstance(CoreValue.gContext).getBoolean(KEY_ENABLE_AGC, DEFAULT_ENABLE_AGC);
    }


    private static final String KEY_RECORDING_SIGNAL = "AGORA_RECORDING_SIGNAL";
    /**
     * Recording and playback signal volumes both default to 100 when nothing else has been set.
     */
    public static final int DEFAULT_RECORDING_SIGNAL = 100;

    public int getRecordingSignalVolume() {
        return Config.getInstance(CoreValue.gContext).getInt(KEY_RECORDING_SIGNAL,
            DEFAULT_RECORDING_SIGNAL);
    }

    public void setRecordingSignalVolume(int recoding_signal_volume) {
        Config.getInstance(CoreValue.gContext).setInt(KEY_RECORDING_SIGNAL, recoding_signal_volume);
    }


    private static final String KEY_PLAY_SIGNAL = "AGORA_PLAY_SIGNAL";
    public static final int DEFAULT_PLAY_SIGNAL = 100;

    public int getPlaySignalVolume() {
        return Config.getInstance(CoreValue.gContext).getInt(KEY_PLAY_SIGNAL, DEFAULT_PLAY_SIGNAL);
    }

    public void setPlaySignalVolume(int play_signal_volume) {
        Config.getInstance(CoreValue.gContext).setInt(KEY_PLAY_SIGNAL, play_signal_volume);
    }


    /**
     * SDK pcm dump 效果
     */
    public static final boolean DEFAULT_ENABLE_PCM_DUMP = false;
    private static final String KEY_ENABLE_PCM_DUMP = "AGORA_ENABLE_PCM_DUMP";

    /**
     * The dump flag defaults to false, so isEnablePCMDump stays false until true is stored through
     * this method.
     */
    public boolean enablePCMDump(boolean enable) {
        return Config.getInstance(CoreValue.gContext).setBoolean(KEY_ENABLE_PCM_DUMP, enable);
    }

    public boolean isEnablePCMDump() {
        return Config.getInstance(CoreValue.gContext)
                .getBoolean(KEY_ENABLE_PCM_DUMP, DEFAULT_ENABLE_PCM_DUMP);
    }


    /**
     * 语音回声抑制
     */
    public static final String KEY_ENABLE_AEC = "AGORA_ENABLE_AEC";
    /**
     * Uses the same emulator-based rule as DEFAULT_ENABLE_AGC, evaluated by a second, separate
     * isEmulator call during class initialization.
     */
    public static final boolean DEFAULT_ENABLE_AEC =
        !EmulatorCheckUtil.getSingleInstance().isEmulator(BaseApp.gContext);

    public boolean enableAec(boolean enable) {
        return Config.getInstance(CoreValue.gContext).setBoolean(KEY_ENABLE_AEC, enable);
    }

    public boolean isEnableAec() {
        return Config.getInstance(CoreValue.gContext).getBoolean(KEY_ENABLE_AEC, DEFAULT_ENABLE_AEC);
    }


    /**
     * This key and the two below it are stored under strings starting with "KEY_" rather than
     * "AGORA_". Changing any key string makes later reads miss values written under the old one
     * and return the default.
     */
    private static final String KEY_AUDIO_VOLUME_INTERVAL = "KEY_AUDIO_VOLUME_INTERVAL";
    // Interval (ms) for reporting the volume indication.
    public static final int AUDIO_VOLUME_NOTIFY_INTERVAL = 500;

    public int getPlayerVolumeNotifyInterval() {
        return Config.getInstance(CoreValue.gContext)
                .getInt(KEY_AUDIO_VOLUME_INTERVAL, AUDIO_VOLUME_NOTIFY_INTERVAL);
    }

    public void setPlayerVolumeNotifyInterval(int volume_indication) {
        Config.getInstance(CoreValue.gContext).setInt(KEY_AUDIO_VOLUME_INTERVAL, volume_indication);
    }

    private static final String KEY_AUDIO_VOLUME_INDICATION = "KEY_AUDIO_VOLUME_INDICATION";
    /**
     * Returned by getPlayerVolumeNotifyIndication unless a different value has been stored.
     */
    public static final int AUDIO_VOLUME_NOTIFY_INDICATION = 9;

    public int getPlayerVolumeNotifyIndication() {
        return Config.getInstance(CoreValue.gContext).getInt(KEY_AUDIO_VOLUME_INDICATION,
            AUDIO_VOLUME_NOTIFY_INDICATION);
    }

    public void setPlayerVolumeNotifyIndication(int realIndication) {
        Config.getInstance(CoreValue.gContext).setInt(KEY_AUDIO_VOLUME_INDICATION, realIndication);
    }

    private static final String KEY_AUDIO_VOLUME_REPORT_VAD = "KEY_AUDIO_VOLUME_REPORT_VAD";
    public static final boolean AUDIO_VOLUME_NOTIFY_REPORT_VAD = false;

    /**
     * Defaults to false through AUDIO_VOLUME_NOTIFY_REPORT_VAD.
     */
    public boolean getPlayerVolumeNotifyReportVad() {
        return Config.getInstance(CoreValue.gContext).getBoolean(KEY_AUDIO_VOLUME_REPORT_VAD,
            AUDIO_VOLUME_NOTIFY_REPORT_VAD);
    }

    public void setPlayerVolumeNotifyReportVad(boolean reportVad) {
        Config.getInstance(CoreValue.gContext).setBoolean(KEY_AUDIO_VOLUME_REPORT_VAD, reportVad);
    }


    //=================RCT 配置=======

    public static final String ROOM_ENABLE_NOISE = "ROOM_ENABLE_NOISE";
}
