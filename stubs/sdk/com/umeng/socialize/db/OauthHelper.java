/*
 * Stand-in for the Umeng share SDK's OauthHelper: no platform sign-in can be made from this machine
 * (UMSocialService.doOauthVerify fails), so no platform is ever signed in.
 */
package com.umeng.socialize.db;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {

    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
