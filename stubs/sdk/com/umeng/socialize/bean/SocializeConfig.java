/*
 * Stand-in for the Umeng share SDK's SocializeConfig: keeps the platforms set up on a share service.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class SocializeConfig {

    private UMWXHandler mWXCircleHandler;

    public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
        mWXCircleHandler = new UMWXHandler(context, appId, contentUrl);
        return mWXCircleHandler;
    }

    /**
     * The sign-in handler waiting for the activity result of this request code. No sign-in is ever
     * started on this machine (UMSocialService.doOauthVerify fails), so none is waiting.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
