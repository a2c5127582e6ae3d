/*
 * Timber tree that forwards only error logs to Crashlytics under the tag XxtyApp; HollowTree drops
 * every other level.
 */
package com.galnefen.kindergartenfamily.ui;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * 把 Timber 的错误日志交给 Crashlytics; 其他级别不记录
 */
public class XxtyCrashlyticsTree extends Timber.HollowTree {

    private static final String TAG = "XxtyApp";

    @Override
    public void e(String message, Object... args) {
        // Formats only when args are given, so a message containing % with no args passes through
        // unchanged.
        Crashlytics.log(Log.ERROR, TAG, args.length > 0 ? String.format(message, args) : message);
    }

    @Override
    public void e(Throwable t, String message, Object... args) {
        // Logs the message first, then reports the throwable as a non-fatal exception.
        e(message, args);
        Crashlytics.logException(t);
    }
}
