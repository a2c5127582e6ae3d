/*
 * Stores one boolean in the default SharedPreferences that says whether the home-page guide should
 * still be shown.
 */
package com.galnefen.kindergartenfamily.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 首页新手引导是否还要显示 (第一次进入首页显示, 走完一遍后关闭)
 */
public class TourGuideUtils {

    private static final String KEY_TOUR_GUIDE = "key_tour_guide";

    private TourGuideUtils() {
    }

    public static boolean getTourGuide(Context context) {
        // The default is true, so the guide shows on a fresh install until setTourGuide(false) is
        // called.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_TOUR_GUIDE, true);
    }

    public static void setTourGuide(Context context, boolean show) {
        // commit writes synchronously before returning; its success value is not passed back.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_TOUR_GUIDE, show).commit();
    }
}
