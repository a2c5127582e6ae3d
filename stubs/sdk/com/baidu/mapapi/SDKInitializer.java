/*
 * Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context it is given;
 * there is no key check and no network on this machine, so the two error broadcasts are never sent.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** Broadcast action of the SDK when the map key fails its check. */
    public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";
    /** Broadcast action of the SDK when the network fails. */
    public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "network error";

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
