package com.dalvenix.core.util.emulator;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a device by the build properties that emulators give themselves.
 */
public class EmulatorCheckUtil {

    private static final EmulatorCheckUtil sInstance = new EmulatorCheckUtil();

    private volatile String mEmulatorType = "";

    public static EmulatorCheckUtil getSingleInstance() {
        return sInstance;
    }

    public boolean isEmulator(Context context) {
        String type = "";
        if ("Genymotion".equalsIgnoreCase(Build.MANUFACTURER)) {
            type = "genymotion";
        } else if (Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")) {
            type = "android_sdk";
        } else if (Build.HARDWARE.contains("vbox") || Build.PRODUCT.contains("vbox")) {
            type = "virtualbox";
        } else if (Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Android SDK built for")) {
            type = "generic";
        }
        mEmulatorType = type;
        return !type.isEmpty();
    }

    /**
     * The kind found by the last isEmulator call; empty for a device.
     */
    public String getEmulatorType() {
        return mEmulatorType;
    }
}
