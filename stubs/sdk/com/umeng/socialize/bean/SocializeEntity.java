/*
 * Stand-in for the Umeng share SDK's SocializeEntity: what one share service was handed - the share
 * text, the image, the web sites per platform - and a record of every share asked of it.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class SocializeEntity {

    /** One share asked for: the platform and what was to be shared. */
    public static class Share {
        public final SHARE_MEDIA platform;
        public final String content;
        public final UMImage image;
        public final String webSite;

        Share(SHARE_MEDIA platform, String content, UMImage image, String webSite) {
            this.platform = platform;
            this.content = content;
            this.image = image;
            this.webSite = webSite;
        }
    }

    public final String mDescriptor;
    private final RequestType mRequestType;
    private String mShareContent;
    private UMImage mShareImage;
    private final Map<SHARE_MEDIA, String> mWebSites = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
    private final List<Share> mShares = new ArrayList<Share>();

    public SocializeEntity(String descriptor, RequestType requestType) {
        mDescriptor = descriptor;
        mRequestType = requestType;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public UMImage getShareImage() {
        return mShareImage;
    }

    public void setShareImage(UMImage image) {
        mShareImage = image;
    }

    public void setWebSite(SHARE_MEDIA platform, String url) {
        mWebSites.put(platform, url);
    }

    /** Records a share to the platform with what the entity holds now. */
    public Share addShare(SHARE_MEDIA platform) {
        Share share = new Share(platform, mShareContent, mShareImage, mWebSites.get(platform));
        mShares.add(share);
        return share;
    }

    public List<Share> getShares() {
        return Collections.unmodifiableList(mShares);
    }
}
