/*
 * Stand-in for the Umeng share SDK's WeChat handler: keeps the app id, link and title it is given.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

    private final String mAppId;
    private final String mContentUrl;
    private String mCircleTitle;

    public UMWXHandler(Context context, String appId, String contentUrl) {
        mAppId = appId;
        mContentUrl = contentUrl;
    }

    public void setCircleTitle(String title) {
        mCircleTitle = title;
    }
}
