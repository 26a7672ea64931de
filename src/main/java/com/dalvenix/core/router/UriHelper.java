/*
 * Reads typed query parameters from a Uri and turns missing or unreadable values into defaults
 * instead of exceptions.
 */
package com.dalvenix.core.router;

import android.net.Uri;
import android.text.TextUtils;

public class UriHelper {
    public static String getAction(Uri uri) {
        // Uses the key set by UriRouter.configure.
        return uri.getQueryParameter(UriRouter.KEY_ACTION);
    }

    public static String getString(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        // An absent parameter and an empty one both give an empty string.
        return TextUtils.isEmpty(value) ? "" : value;
    }

    public static int getInt(Uri uri, String key) {
        int value = 0;
        // A missing value, text like 12a, or a number past the int range all give 0.
        try {
            value = Integer.valueOf(uri.getQueryParameter(key));
        } catch (Exception ex) {
        }
        return value;
    }

    public static long getLong(Uri uri, String key) {
        long value = 0;
        // Same rules as getInt, but over the long range.
        try {
            value = Long.valueOf(uri.getQueryParameter(key));
        } catch (Exception ex) {
        }
        return value;
    }

    public static boolean getBool(Uri uri, String key) {
        return getBool(uri, key, false);
    }

    public static boolean getBool(Uri uri, String key, boolean defaultValue) {
        boolean value = defaultValue;
        try {
            // Gives true only for "true" in any letter case and false for any other text; an
            // absent parameter gives the default.
            String text = uri.getQueryParameter(key);
            if (text != null) {
                value = Boolean.valueOf(text);
            }
        } catch (Exception ex) {
        }
        return value;
    }

}
