/*
 * Stand-in for Umeng's vivo vendor push channel (org.android.agoo.vivo.VivoRegister). The vendor's
 * system push service exists only on that vendor's phones, so registering does nothing here.
 */
package org.android.agoo.vivo;

import android.content.Context;

public class VivoRegister {
    public static void register(Context context) {
    }
}
