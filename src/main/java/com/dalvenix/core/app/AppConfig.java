/*
 * Runs the registered IConfigProvider in a fixed order: initDefault, then one environment setup
 * chosen by CoreValue's URI setting, then afterInit. setProvider must be called before init, or
 * init throws.
 */
package com.dalvenix.core.app;

import com.dalvenix.core.CoreValue;
import com.dalvenix.core.log.L;

public class AppConfig {
    public static final String TAG = "AppConfig";
    private static IConfigProvider sConfigProvider;

    public static void setProvider(IConfigProvider provider) {
        sConfigProvider = provider;
    }

    public static void init() {
        if (sConfigProvider == null) {
            throw new RuntimeException("you must setProvider first");
        }

        CoreValue.UriSetting config = CoreValue.getUriSetting();
        L.info(TAG, "init Config:%s", config);

        sConfigProvider.initDefault();

        switch (config) {
            case Debug:
                sConfigProvider.initDebug();
                break;
            case Test:
                sConfigProvider.initTest();
                break;
            // Any setting other than Debug or Test gets product setup.
            default:
                sConfigProvider.initProduct();
                break;
        }

        sConfigProvider.afterInit();
    }
}
