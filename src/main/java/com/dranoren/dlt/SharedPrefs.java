package com.dranoren.dlt;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, kept in one Android SharedPreferences file. Every getter returns
 * its default (null, 0 or the given boolean) for a key that was never saved.
 */
public class SharedPrefs {
    private static final String PREFS_NAME = "com.dranoren.dlt.prefs";
    private static SharedPrefs instance;

    private final SharedPreferences prefs;

    private SharedPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the one instance, created on the application context of the first caller.
     */
    public static synchronized SharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefs(context);
        }
        return instance;
    }

    public String getValue(String key) {
        return prefs.getString(key, null);
    }

    public void saveValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void rmValue(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Removes every key that starts with the given prefix.
     */
    public void clearPattern(String prefix) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
