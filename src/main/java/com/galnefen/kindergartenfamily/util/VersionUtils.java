package com.galnefen.kindergartenfamily.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用版本
 */
public class VersionUtils {

    private VersionUtils() {
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this should not happen. Wrapping it
            // spares callers a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
