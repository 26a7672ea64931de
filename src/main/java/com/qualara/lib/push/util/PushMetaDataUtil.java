/*
 * Reads and writes push-channel ids, keys and secrets by meta-data name. A static Bundle holds
 * values put at run time, and these take precedence over the app's manifest meta-data for the same
 * name. Each typed put/get pair only fixes the key string for one vendor; every put goes through
 * putMetaData and every get through getMetaData. Reads return a trimmed string, or "" when the key
 * is absent or the lookup throws.
 */
package com.qualara.lib.push.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PushMetaDataUtil {
    /**
     * Values put at run time. The manifest's meta-data is handed out as a copy and cannot be
     * written, so these take its place for the same keys.
     */
    private static final Bundle sPutData = new Bundle();

    public PushMetaDataUtil() {
    }

    /**
     * Puts affect only this process; they are kept in memory and the manifest itself is unchanged.
     */
    public static void putXIAOMIPushKey(Context context, String value) {
        putMetaData(context, "com.xiaomi.mipush.key", value);
    }

    public static String getXIAOMIPushKey(Context context) {
        return getMetaData(context, "com.xiaomi.mipush.key");
    }

    public static void putXIAOMIPushId(Context context, String value) {
        putMetaData(context, "com.xiaomi.mipush.id", value);
    }

    public static String getXIAOMIPushId(Context context) {
        return getMetaData(context, "com.xiaomi.mipush.id");
    }

    public static void putMEIZUPushId(Context context, String value) {
        putMetaData(context, "com.meizu.cloud.pushsdk.id", value);
    }

    public static String getMEIZUPushId(Context context) {
        return getMetaData(context, "com.meizu.cloud.pushsdk.id");
    }

    public static void putMEIZUPushKey(Context context, String value) {
        putMetaData(context, "com.meizu.cloud.pushsdk.key", value);
    }

    public static String getMEIZUPushKey(Context context) {
        return getMetaData(context, "com.meizu.cloud.pushsdk.key");
    }

    public static void putOPPOPushKey(Context context, String value) {
        putMetaData(context, "org.android.agoo.oppo.key", value);
    }

    public static String getOPPOPushKey(Context context) {
        return getMetaData(context, "org.android.agoo.oppo.key");
    }

    public static void putOPPOPushScreet(Context context, String value) {
        putMetaData(context, "org.android.agoo.oppo.secret", value);
    }

    public static String getOPPOPushScreet(Context context) {
        return getMetaData(context, "org.android.agoo.oppo.secret");
    }

    /**
     * Example: after putXIAOMIPushKey(ctx, " abc "), getXIAOMIPushKey(ctx) returns "abc" without
     * reading the manifest.
     */
    public static String getMetaData(Context context, String key) {
        String value = "";

        try {
            // The manifest is read only when no put has been made for this key. A put of null
            // still counts, so it hides the manifest value and the result becomes "".
            Bundle data = sPutData.containsKey(key) ? sPutData
                    : context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // If the manifest declares no meta-data, metaData is null; the call then throws, and
            // the catch below returns "".
            Object objVal = data.get(key);
            // An absent key leaves value as "".
            if (objVal != null) {
                // Non-string values, such as a numeric id the manifest parses as an integer, are
                // turned into their String.valueOf form before trimming.
                value = String.valueOf(objVal).trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns false when the put throws. The public put* wrappers discard this result.
     */
    private static boolean putMetaData(Context context, String key, String value) {
        try {
            sPutData.putString(key, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
