/*
 * Reads the RTC SDK version once, at class initialization, and logs it.
 */
package com.qualara.lib.liveimpl.agora.engine;

import com.dalvenix.core.log.L;

import io.agora.rtc.RtcEngine;

public class RtcConstant {
    public static final String MEDIA_SDK_VERSION;
    public static final boolean ENABLE_AUDIO_VOLUME_NOTIFY = true;
    static {
        String sdkVersion = "undefined";
        // Catching Throwable, which includes Errors, keeps the static initializer from failing;
        // otherwise the class would become unusable. On failure the value stays "undefined".
        try {
            sdkVersion = RtcEngine.getSdkVersion();
        } catch (Throwable th) {

        }
        MEDIA_SDK_VERSION = sdkVersion;
        L.info("LiveService", "rtc engine %s", MEDIA_SDK_VERSION);
    }
}
