/*
 * Stand-in for Umeng's Meizu vendor push channel (org.android.agoo.mezu.MeizuRegister). The vendor's
 * system push service exists only on that vendor's phones, so registering does nothing here.
 */
package org.android.agoo.mezu;

import android.content.Context;

public class MeizuRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
