/*
 * Stand-in for Fabric (crash-report service): keeps the context and the kits it is given and sends
 * nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static Fabric sInstance;

    private final Context mContext;
    private final List<Kit> mKits;

    private Fabric(Context context, Kit[] kits) {
        mContext = context.getApplicationContext();
        mKits = Collections.unmodifiableList(Arrays.asList(kits));
    }

    public static Fabric with(Context context, Kit... kits) {
        sInstance = new Fabric(context, kits);
        return sInstance;
    }

    public List<Kit> getKits() {
        return mKits;
    }
}
