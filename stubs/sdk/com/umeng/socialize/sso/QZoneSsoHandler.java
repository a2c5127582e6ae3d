/*
 * Stand-in for the Umeng share SDK's QQ-zone sign-in handler: keeps the link shares point to.
 */
package com.umeng.socialize.sso;

public class QZoneSsoHandler {

    private static String sTargetUrl;

    public static void setTargetUrl(String url) {
        sTargetUrl = url;
    }
}
