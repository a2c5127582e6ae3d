/*
 * Reads and writes boolean flags in the app's default SharedPreferences under keys the caller
 * supplies.
 */
package com.galnefen.kindergartenfamily.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 的读写 (未读提示等标记)
 */
public class PreferencesUtils {

    private PreferencesUtils() {
    }

    public static boolean getBoolean(Context context, String key) {
        // A key that was never written reads as false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously and returns whether the write succeeded, and that value is
        // passed back to the caller.
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }
}
