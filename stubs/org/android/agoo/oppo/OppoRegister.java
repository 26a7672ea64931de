/*
 * Stand-in for Umeng's oppo vendor push channel (org.android.agoo.oppo.OppoRegister). The vendor's
 * system push service exists only on that vendor's phones, so registering does nothing here.
 */
package org.android.agoo.oppo;

import android.content.Context;

public class OppoRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
