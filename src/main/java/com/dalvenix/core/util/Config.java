package com.dalvenix.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.HashSet;
import java.util.Set;

/**
 * Key-value settings in a named SharedPreferences file. The plain setters apply in the background,
 * the *Sync ones commit and answer whether the write succeeded.
 */
public class Config {

    private static final String DEFAULT_NAME = "core_config";

    private final SharedPreferences mPrefs;

    private Config(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    public static Config getInstance(Context context) {
        return getInstance(context, null);
    }

    public static Config getInstance(Context context, String storageName) {
        return new Config(context.getSharedPreferences(storageName == null ? DEFAULT_NAME : storageName, Context.MODE_PRIVATE));
    }

    public boolean setInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
        return true;
    }

    public boolean setIntSync(String key, int value) {
        return mPrefs.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int def) {
        return mPrefs.getInt(key, def);
    }

    public boolean setBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
        return true;
    }

    public boolean setBooleanSync(String key, boolean value) {
        return mPrefs.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key, boolean def) {
        return mPrefs.getBoolean(key, def);
    }

    public boolean setLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
        return true;
    }

    public boolean setLongSync(String key, long value) {
        return mPrefs.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long def) {
        return mPrefs.getLong(key, def);
    }

    public boolean setFloat(String key, float value) {
        mPrefs.edit().putFloat(key, value).apply();
        return true;
    }

    public boolean setFloatSync(String key, float value) {
        return mPrefs.edit().putFloat(key, value).commit();
    }

    public float getFloat(String key, float def) {
        return mPrefs.getFloat(key, def);
    }

    public boolean setString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
        return true;
    }

    public boolean setStringSync(String key, String value) {
        return mPrefs.edit().putString(key, value).commit();
    }

    public String getString(String key, String def) {
        return mPrefs.getString(key, def);
    }

    public boolean setStringSet(String key, Set<String> value) {
        mPrefs.edit().putStringSet(key, value).apply();
        return true;
    }

    public boolean setStringSetSync(String key, Set<String> value) {
        return mPrefs.edit().putStringSet(key, value).commit();
    }

    /**
     * A missing key with no default reads as an empty set.
     */
    public Set<String> getStringSet(String key, Set<String> def) {
        Set<String> set = mPrefs.getStringSet(key, def);
        return set == null ? new HashSet<String>() : set;
    }

    /**
     * Stored as Base64 text; null removes the key.
     */
    public boolean setBytes(String key, byte[] value) {
        return setString(key, value == null ? null : Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public byte[] getBytes(String key) {
        String s = mPrefs.getString(key, null);
        return s == null ? null : Base64.decode(s, Base64.NO_WRAP);
    }

    public boolean clearAllSync() {
        return mPrefs.edit().clear().commit();
    }

    public void clearAllAsync() {
        mPrefs.edit().clear().apply();
    }
}
