/*
 * Stand-in for Crashlytics (crash-report service): keeps what it is given (user, keys, log lines,
 * exceptions) in memory and reports nothing anywhere.
 */
package com.crashlytics.android;

import android.content.Context;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics extends Kit {

    private static String sUserIdentifier;
    private static String sUserName;
    private static final Map<String, String> sKeys = new HashMap<String, String>();
    private static final List<String> sLog = new ArrayList<String>();
    private static final List<Throwable> sExceptions = new ArrayList<Throwable>();

    /** The old (pre-Fabric) way to start: the same as Fabric.with(context, new Crashlytics()). */
    public static void start(Context context) {
        Fabric.with(context, new Crashlytics());
    }

    public static void setUserIdentifier(String identifier) {
        sUserIdentifier = identifier;
    }

    public static void setUserName(String name) {
        sUserName = name;
    }

    public static void setString(String key, String value) {
        sKeys.put(key, value);
    }

    public static void log(int priority, String tag, String msg) {
        sLog.add(priority + "/" + tag + ": " + msg);
    }

    public static void logException(Throwable throwable) {
        sExceptions.add(throwable);
    }

    public static String getUserIdentifier() {
        return sUserIdentifier;
    }

    public static String getUserName() {
        return sUserName;
    }

    public static String getString(String key) {
        return sKeys.get(key);
    }
}
