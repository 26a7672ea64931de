/*
 * Stand-in for Umeng's xiaomi vendor push channel (org.android.agoo.xiaomi.MiPushRegistar). The vendor's
 * system push service exists only on that vendor's phones, so registering does nothing here.
 */
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
