/*
 * Lazily created singleton that only reads from the user_preferences file, which is separate from
 * the SDK's common_sdk_prefs.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The game's own user preferences, where a C game keeps its first play time and install version. */
public class UserPreferences {
    private static UserPreferences instance;
    private final SharedPreferences prefs;

    private UserPreferences(Context context) {
        // Keeps the application context's preferences, so the activity passed in is not held.
        prefs = context.getApplicationContext().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized UserPreferences getInstance(Context context) {
        // Synchronized so two threads cannot make two instances; the first caller's context
        // decides, and later contexts are ignored.
        if (instance == null) {
            instance = new UserPreferences(context);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
