/*
 * Wraps one string entry of a SharedPreferences under a fixed key, reading it with get and writing
 * it with set.
 */
package com.galnefen.kindergartenfamily.data.prefs;

import android.content.SharedPreferences;

/**
 * 一个 SharedPreferences 里的字符串项
 */
public class StringPreference {

    private final SharedPreferences preferences;
    private final String key;

    public StringPreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public String get() {
        // Returns null when the key has never been written.
        return preferences.getString(key, null);
    }

    public void set(String value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }
}
