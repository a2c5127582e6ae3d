/*
 * Stand-in for the Umeng share SDK's UMInfoAgent: whether the user is signed in to a platform.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.db.OauthHelper;

public class UMInfoAgent {

    public static boolean isOauthed(Context context, SHARE_MEDIA platform) {
        return OauthHelper.isAuthenticated(context, platform);
    }
}
