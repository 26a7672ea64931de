/*
 * Wraps a SharedPreferences handed in by a subclass, offering long and boolean reads with
 * caller-given defaults.
 */
package com.galdador.downloadcenter.backgroundprocess.Util;

import android.content.SharedPreferences;

/**
 * Typed reads and writes over one SharedPreferences file; writes are applied asynchronously.
 */
public class SharedPref {
    private final SharedPreferences mPref;

    protected SharedPref(SharedPreferences pref) {
        mPref = pref;
    }

    public long getLong(String key, long defValue) {
        return mPref.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        // Each put opens its own editor; apply updates memory at once, so a get right after sees
        // the new value before the disk write ends.
        mPref.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }
}
