/*
 * Subclasses pass their delegate class name, stored in a static field for TinkerLikeApp to read,
 * while the super call names TinkerLikeApp and the Tinker loader with fixed flags.
 */
package com.dalvenix.core.tinker;

import com.tencent.tinker.loader.app.TinkerApplication;

public class TinkerSupportApplication extends TinkerApplication {

    /**
     * 真正的业务 app 的类名
     */
    private static String sAppDelegateClassName;

    public TinkerSupportApplication(String appDelegateClassName) {
        super(
                15,
                "com.dalvenix.core.tinker.TinkerLikeApp",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
        sAppDelegateClassName = appDelegateClassName;
    }

    public static String getAppDelegateClassName() {
        return sAppDelegateClassName;
    }

}
