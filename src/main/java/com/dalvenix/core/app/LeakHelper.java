package com.dalvenix.core.app;

import com.squareup.leakcanary.LeakCanary;
import com.dalvenix.core.CoreValue;
import com.dalvenix.core.log.L;

public class LeakHelper {
    public static final String TAG = "LeakHelper";

    /**
     * Called only by reflection from BaseApp.initLeakHelper, so the name and no-argument static
     * signature must stay.
     */
    public static void install() {
        if (LeakCanary.isInAnalyzerProcess(CoreValue.gContext)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }

        L.info(TAG, "LeakCanary.install ");
        // Uses CoreValue.gContext, so Core.init must have run first.
        LeakCanary.install(CoreValue.gContext);
    }
}
