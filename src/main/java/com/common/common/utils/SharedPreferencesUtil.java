/*
 * Wraps Android SharedPreferences: the plain methods use common_sdk_prefs, optionally with a
 * caller's context, and the WithTag methods use a file named by the tag through the application
 * context. Every read goes through read(), which turns a ClassCastException into the default, and
 * every write uses apply(). AppContextHolder.init must have run before any call that passes no
 * context.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.AppContextHolder;

/**
 * The SDK's preferences. The plain forms use the SDK's own file; the tagged forms use the
 * file named by the tag.
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "common_sdk_prefs";
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context, String name) {
        // A null context falls back to AppContextHolder's application context; a given context is
        // used as is.
        return (context != null ? context : AppContextHolder.getContext()).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(null, PREFS_NAME);
    }

    private interface Reader<T> {
        T read();
    }

    /** Hidden keys can be shared by values of several types: a value of another type reads as the default. */
    private static <T> T read(Reader<T> reader, T defValue) {
        try {
            return reader.read();
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public String getString(Context context, String key, String defValue) {
        // Opens the file named common_sdk_prefs through the given context; any context of this app
        // reaches the same file.
        return read(() -> prefs(context, PREFS_NAME).getString(key, defValue), defValue);
    }

    public void setString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        prefs(context, PREFS_NAME).edit().putString(key, value).apply();
    }

    public int getInt(Context context, String key, int defValue) {
        return read(() -> prefs(context, PREFS_NAME).getInt(key, defValue), defValue);
    }

    public void setInt(Context context, String key, int value) {
        prefs(context, PREFS_NAME).edit().putInt(key, value).apply();
    }

    /**
     * The no-context forms and the context forms given a null context read the same file and
     * entries.
     */
    public String getString(String key, String defValue) {
        return read(() -> prefs().getString(key, defValue), defValue);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void removeSharePrefParam(String key) {
        // Removes the key from common_sdk_prefs only; a tagged file with the same key is
        // untouched.
        prefs().edit().remove(key).apply();
    }

    public int getInt(String key, int defValue) {
        return read(() -> prefs().getInt(key, defValue), defValue);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(Context context, String key, long defValue) {
        return read(() -> prefs(context, PREFS_NAME).getLong(key, defValue), defValue);
    }

    public void setLong(Context context, String key, long value) {
        prefs(context, PREFS_NAME).edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return read(() -> prefs().getLong(key, defValue), defValue);
    }

    public void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public String getStringWithTag(String tag, String key, String defValue) {
        // The tag is the file name, so values under tag "a" and tag "b" never see each other, nor
        // those in common_sdk_prefs.
        return read(() -> prefs(null, tag).getString(key, defValue), defValue);
    }

    public void setStringWithTag(String tag, String key, String value) {
        prefs(null, tag).edit().putString(key, value).apply();
    }

    public int getIntWithTag(String tag, String key, int defValue) {
        return read(() -> prefs(null, tag).getInt(key, defValue), defValue);
    }

    public void setIntWithTag(String tag, String key, int value) {
        prefs(null, tag).edit().putInt(key, value).apply();
    }

    public boolean getBooleanWithTag(String tag, String key, boolean defValue) {
        return read(() -> prefs(null, tag).getBoolean(key, defValue), defValue);
    }

    public void setBooleanWithTag(String tag, String key, boolean value) {
        prefs(null, tag).edit().putBoolean(key, value).apply();
    }

    public long getLongWithTag(String tag, String key, long defValue) {
        return read(() -> prefs(null, tag).getLong(key, defValue), defValue);
    }

    public void setLongWithTag(String tag, String key, long value) {
        prefs(null, tag).edit().putLong(key, value).apply();
    }
}
