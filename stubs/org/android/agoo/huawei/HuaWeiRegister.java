/*
 * Stand-in for Umeng's huawei vendor push channel (org.android.agoo.huawei.HuaWeiRegister). The vendor's
 * system push service exists only on that vendor's phones, so registering does nothing here.
 */
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
