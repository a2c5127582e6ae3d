/*
 * Bottom share sheet backed by the social sharing SDK. A tap on a platform button runs share,
 * which loads the model's text, image and link into the controller. It then either shares at once
 * or first runs OAuth and shares when that completes. directShare's listener shows a result toast,
 * and the host Activity has to pass its onActivityResult calls to onSinaActivityResult so SSO
 * logins can finish.
 */
package com.galnefen.kindergartenfamily.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.galnefen.kindergartenfamily.data.api.model.ShareModel;
import com.galnefen.kindergartenfamily.ui.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.db.OauthHelper;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 分享面板：列出可分享的平台，选中后把内容交给友盟社会化组件分享
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    private static final String DESCRIPTOR = "com.umeng.share";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private Activity mActivity;
    private ShareModel mModel;
    private UMSocialService mController;

    public ShareDialog(Activity activity, ShareModel model) {
        super(activity, R.style.Dialog);
        // Window features must be requested before content is set, so this call precedes
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = activity;
        mModel = model;
        mController = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);

        // With a null parent the layout's root params are ignored; the window attributes below set
        // the size instead.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null, false);
        view.findViewById(R.id.share_weixin_circle).setOnClickListener(this);
        view.findViewById(R.id.share_qzone).setOnClickListener(this);
        view.findViewById(R.id.share_sina).setOnClickListener(this);
        view.findViewById(R.id.share_tencent).setOnClickListener(this);
        view.findViewById(R.id.share_cancel).setOnClickListener(this);
        setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Anchors the sheet to the bottom and stretches it to the full screen width in pixels.
        params.gravity = Gravity.BOTTOM;
        params.width = activity.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_weixin_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_qzone:
                share(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_sina:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.share_tencent:
                share(SHARE_MEDIA.TENCENT);
                break;
        }
        // This runs for every button. Cancel, or any other id, only dismisses; platform buttons
        // dismiss after share has been started, and the auth and share callbacks then report
        // through toasts on mActivity.
        dismiss();
    }

    private void share(final SHARE_MEDIA platform) {
        mController.setShareContent(getShareText());
        // With no image in the model, the image is set to null so that only text and link are
        // sent.
        if (mModel.shareImage != null) {
            mController.setShareImage(new UMImage(mActivity, mModel.shareImage));
        } else {
            mController.setShareImage((UMImage) null);
        }
        // A null targetUrl leaves the platform's web site unset here.
        if (mModel.targetUrl != null) {
            mController.setAppWebSite(platform, mModel.targetUrl);
        }

        // WEIXIN_CIRCLE is configured with the app id and link and shared right away. Other
        // platforms check for stored authorization; without it they run doOauthVerify and share
        // only from onComplete.
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            // 微信朋友圈不需要授权
            mController.getConfig().supportWXCirclePlatform(mActivity, WX_APP_ID, mModel.targetUrl)
                    .setCircleTitle(mModel.title != null ? mModel.title : mActivity.getString(R.string.app_name));
            directShare(platform);
        } else if (OauthHelper.isAuthenticated(mActivity, platform)) {
            directShare(platform);
        } else {
            mController.doOauthVerify(mActivity, platform, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA media) {
                }

                @Override
                public void onComplete(Bundle value, SHARE_MEDIA media) {
                    directShare(platform);
                }

                @Override
                public void onError(SocializeException e, SHARE_MEDIA media) {
                    // On an auth error nothing is shared, and a cancelled auth is silent.
                    Toast.makeText(mActivity, "授权出错", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA media) {
                }
            });
        }
    }

    private void directShare(SHARE_MEDIA platform) {
        mController.directShare(mActivity, platform, new SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int stCode, SocializeEntity entity) {
                // Status 200 counts as success; any other code shows the failure toast.
                if (stCode == 200) {
                    Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Joins title, content and link with single spaces, skipping nulls. Title "A", no content and
     * link "u" give "A u"; all three null give an empty string.
     */
    private String getShareText() {
        StringBuilder sb = new StringBuilder();
        if (mModel.title != null) {
            sb.append(mModel.title);
        }
        if (mModel.content != null) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(mModel.content);
        }
        if (mModel.targetUrl != null) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(mModel.targetUrl);
        }
        return sb.toString();
    }

    /**
     * 新浪微博等 SSO 授权的回调，由宿主的 onActivityResult 转交
     */
    public void onSinaActivityResult(int requestCode, int resultCode, Intent data) {
        // getSsoHandler returns null for request codes that no SSO handler claimed, so unrelated
        // activity results are ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
