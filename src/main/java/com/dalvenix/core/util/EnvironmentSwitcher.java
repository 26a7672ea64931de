package com.dalvenix.core.util;

import com.dalvenix.core.CoreValue;

public class EnvironmentSwitcher {

    /**
     * The backend environment in use: Debug, Test or Product.
     */
    public static String getEnvironment() {
        return CoreValue.getUriSetting().name();
    }
}
