/*
 * Reads the installed app's version name from the PackageManager.
 */
package com.dalvenix.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

    /**
     * The installed versionName, or "" when unknown.
     */
    public static String getLocalName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached if the package manager cannot find this app's own package.
            return "";
        }
    }
}
