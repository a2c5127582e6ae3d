package com.galnefen.kindergartenfamily.data.prefs;

import android.content.SharedPreferences;

/**
 * 一个 SharedPreferences 里的整数项
 */
public class IntPreference {

    private final SharedPreferences preferences;
    private final String key;

    public IntPreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public int get() {
        return preferences.getInt(key, 0);
    }

    public void set(int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
