/*
 * Stand-in for the Umeng share SDK's share and sign-in service. No platform (QQ zone, Sina and Tencent
 * weibo, WeChat) can be reached from this machine: a share is recorded in the entity with what it was
 * handed and reported to its listener as not sent; a sign-in is reported as failed; removing a
 * sign-in succeeds (there is none).
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    // 友盟 StatusCode 的取值
    private static final int ST_CODE_SUCCESSED = 200;
    private static final int ST_CODE_ERROR = 40002;

    private final SocializeEntity mEntity;
    private final SocializeConfig mConfig = new SocializeConfig();

    UMSocialService(String descriptor, RequestType type) {
        mEntity = new SocializeEntity(descriptor, type);
    }

    public SocializeEntity getEntity() {
        return mEntity;
    }

    public SocializeConfig getConfig() {
        return mConfig;
    }

    public void setShareContent(String content) {
        mEntity.setShareContent(content);
    }

    public void setShareImage(UMImage image) {
        mEntity.setShareImage(image);
    }

    public void setAppWebSite(SHARE_MEDIA platform, String url) {
        mEntity.setWebSite(platform, url);
    }

    public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        listener.onStart();
        mEntity.addShare(platform);
        listener.onComplete(platform, ST_CODE_ERROR, mEntity);
    }

    public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(new SocializeException("无法连接" + platform + "授权"), platform);
    }

    public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeClientListener listener) {
        listener.onStart();
        listener.onComplete(ST_CODE_SUCCESSED, mEntity);
    }
}
