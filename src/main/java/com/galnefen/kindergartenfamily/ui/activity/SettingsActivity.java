/*
 * Runs the app's settings screen: feedback and update badges, cache size, version name, message
 * sound and vibration switches, and rows leading to sub-screens, cache clearing, the hotline
 * dialer, logout and an update check. onCreate sets the layout, binds the views and calls init,
 * which fills the labels and registers a download-complete receiver that onDestroy unregisters.
 * Badge state is kept in preferences under KEY_HX_FB and KEY_HX_VU. onResume and the event handler
 * read those flags, and a successful up-to-date check clears the update flag. The update check's
 * response status chooses the dialog that is shown.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.easemob.EMCallBack;
import com.kyleduo.switchbutton.switchbutton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galnefen.kindergartenfamily.data.api.model.Version;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyHxSDKHelper;
import com.galnefen.kindergartenfamily.ui.busevent.HXCmdMessageEvent;
import com.galnefen.kindergartenfamily.ui.widget.view.CustomDialog;
import com.galnefen.kindergartenfamily.util.AccountUtils;
import com.galnefen.kindergartenfamily.util.DownloadUtil;
import com.galnefen.kindergartenfamily.util.FileUtilsGetSize;
import com.galnefen.kindergartenfamily.util.PreferencesUtils;
import com.galnefen.kindergartenfamily.util.VersionUtils;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 设置
 */

public class SettingsActivity extends ActionBarActivity {

    @InjectView(R.id.badge_check_version)
    ImageView mBadgeCheckVersion;
    @InjectView(R.id.badge_feedback)
    ImageView mBadgeFeedback;
    @InjectView(R.id.stub_account_manager)
    RelativeLayout mStubAccountManager;
    @InjectView(R.id.version_tip)
    TextView mVersionTip;
    @InjectView(R.id.text_diskcache)
    TextView diskCache_text;
    @InjectView(R.id.setting_switch_sound)
    SwitchButton soundSwitcher;
    @InjectView(R.id.setting_switch_vibrate)
    SwitchButton vibrateSwitcher;
    /**
     * Both download fields are created in init, which onCreate always calls, so mDownloadUtil is
     * set before onDestroy unregisters its receiver.
     */
    private DownloadManager downloadManager;
    private DownloadUtil mDownloadUtil;
    @InjectView(R.id.versionname)
    TextView mVersionName;

    /**
     * This row is disabled after an optional update download starts, so the check cannot be
     * started again from this screen.
     */
    @InjectView(R.id.row_check_version)
    RelativeLayout mRowCheckVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.inject(this);
        // INVISIBLE keeps the badge's space in the layout. onResume then sets the badge from the
        // KEY_HX_VU flag.
        mBadgeCheckVersion.setVisibility(View.INVISIBLE);
        setTitle(R.string.title_activity_settings);
        // 子账号不需要子账号管理
        if (getUser_2().user.ACCOUNTTYPE == 2) {
            mStubAccountManager.setVisibility(View.GONE);
        }
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop. onResume re-reads the flags, so
        // badge changes missed while stopped still show.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each command-message event. It only turns badges on; hiding them
     * is left to onResume when a flag reads false.
     */
    public void onEventMainThread(HXCmdMessageEvent event) {
        if (PreferencesUtils.getBoolean(this, XxtyHxSDKHelper.KEY_HX_FB)) {
            mBadgeFeedback.setVisibility(View.VISIBLE);
        }
        if (PreferencesUtils.getBoolean(this, XxtyHxSDKHelper.KEY_HX_VU)) {
            mBadgeCheckVersion.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The feedback badge uses GONE when off, which collapses its space. The version badge
        // below uses INVISIBLE.
        if (PreferencesUtils.getBoolean(this, XxtyHxSDKHelper.KEY_HX_FB)) {
            mBadgeFeedback.setVisibility(View.VISIBLE);
        } else {
            mBadgeFeedback.setVisibility(View.GONE);
        }

        if (PreferencesUtils.getBoolean(this, XxtyHxSDKHelper.KEY_HX_VU)) {
            mBadgeCheckVersion.setVisibility(View.VISIBLE);
            // The tip text is set only when the flag is true. A false flag leaves whatever text
            // the layout or an earlier check put there.
            mVersionTip.setText("有新版本，请点击更新");
        }else{
            mBadgeCheckVersion.setVisibility(View.INVISIBLE);
        }
        // Each resume also cancels a notification through the XxtyHxSDKHelper notifier.
        XxtyHxSDKHelper.getInstance().getNotifier().cancelNotificaton("4",null);



    }

    private void init() {
        // 获取当前版本号
        mVersionName.setText("中国联通•家幼通" + " V" + VersionUtils.getVersionName(this));
        // The cache size is measured from ImageLoader's disk cache directory. clearCache repeats
        // this after clearing so the label stays current.
        diskCache_text.setText("当前缓存 " + FileUtilsGetSize.getAutoFileOrFilesSize(ImageLoader.getInstance().getDiskCache().getDirectory().getPath()));
        // 监听下载消息
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        mDownloadUtil = new DownloadUtil(SettingsActivity.this, downloadManager);
        // The switches start from the stored model settings. Their listeners are already attached
        // by inject, so setChecked may call onCheckedChanged, which only writes the same value
        // back.
        soundSwitcher.setChecked(XxtyHxSDKHelper.getInstance().getModel().getSettingMsgSound());
        vibrateSwitcher.setChecked(XxtyHxSDKHelper.getInstance().getModel().getSettingMsgVibrate());
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // This receiver stays registered for ACTION_DOWNLOAD_COMPLETE until onDestroy.
        registerReceiver(mDownloadUtil.receiver, filter);
    }

    @OnCheckedChanged({R.id.setting_switch_sound, R.id.setting_switch_vibrate})
    void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // The view id picks which model setting receives isChecked. Any other id is ignored.
        switch (v.getId()) {
            case R.id.setting_switch_sound:
                XxtyHxSDKHelper.getInstance().getModel().setSettingMsgSound(isChecked);
                break;
            case R.id.setting_switch_vibrate:
                XxtyHxSDKHelper.getInstance().getModel().setSettingMsgVibrate(isChecked);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.stub_account_manager,R.id.row_modify_pwd, R.id.row_clear_cache, R.id.row_feedback, R.id.row_about_us, R.id.row_contact_customer_service, R.id.logout,R.id.row_check_version })
    void onClick(View v) {
        // Each id listed in the annotation has its own case. An id added to the annotation without
        // a case does nothing when tapped.
        switch (v.getId()) {
            case R.id.stub_account_manager:
                stubAccountManage();
                break;
            case R.id.row_modify_pwd://修改密码
                updatePwd();
                break;
            case R.id.logout:
                logout();
                break;
            case R.id.row_clear_cache:
                clearCache();
                break;
            case R.id.row_check_version:
                checkVersionClick();
                break;
            case R.id.row_feedback:
                feedBack();
                break;
            case R.id.row_about_us:
                aboutUs();
                break;
            case R.id.row_contact_customer_service:
                contactCustomerService();
                break;

            default:
                break;
        }
    }

    private void stubAccountManage() {
        startActivity(new Intent(this, SubAccountManageActivity.class));
    }

    private void updatePwd() {
        startActivity(new Intent(this, UpdatePwdActivity.class));
    }

    private void logout() {
        // The inherited loadingDialog and this activity are passed in. The callback methods are
        // empty here, so anything that follows logout happens inside AccountUtils.
        AccountUtils.logout(loadingDialog, this, new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

    }

    private void contactCustomerService() {
        String phoneNumStr = getResources().getString(R.string.customer_service_hot_line);
        // Keeps the text after the first full-width colon. If there is no such colon, indexOf
        // returns -1, so substring(0) keeps the whole string. The number only fills the dialer;
        // nothing is called automatically.
        phoneNumStr = phoneNumStr.substring(phoneNumStr.indexOf("：") + 1);
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumStr)));
    }

    private void aboutUs() {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    private void feedBack() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    private void clearCache() {
        CustomDialog alertDialog;
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("清除缓存将降低数据加载速度消耗更多的流量，确定清除？");
        builder.setTitle("友情提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before clearing, and the label is then recomputed from
                // the emptied directory.
                dialog.dismiss();
                ImageLoader.getInstance().clearDiskCache();
                diskCache_text.setText("当前缓存 "+FileUtilsGetSize.getAutoFileOrFilesSize(ImageLoader.getInstance().getDiskCache().getDirectory().getPath()));
                Toast.makeText(SettingsActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 检测新版本
     */
    private void checkVersionClick() {
        String versionName = VersionUtils.getVersionName(this);
        // Sends the user's guid and the installed version name. Retrofit delivers success or
        // failure on the main thread, so the callbacks update views directly.
        getDataProvider().getApiService().checkVersionAndroid(app.getUser_2().user.userGuid, versionName, new Callback<Version>() {
            @Override
            public void success(final Version version, Response response) {
                // Success means the app is already up to date: the tip is updated and KEY_HX_VU is
                // cleared, so the badge hides on the next resume. Otherwise the status decides: 2
                // opens a dialog that cannot be cancelled and downloads then logs out, 3 offers an
                // optional download, 4 sends the user to reset the account, and anything else just
                // shows the server message.
                if (version.isSuccess()) {
                    makeToast("当前版本已是最新版本！");
                    mVersionTip.setText("已是最新版本");
                    PreferencesUtils.putBoolean(SettingsActivity.this, XxtyHxSDKHelper.KEY_HX_VU, false);
                } else {
                    if (version.status == 2) {
                        // 更新
                        showAlertDialog_one(version.message, version);
                    } else if (version.status == 3) {
                        // 有新版本
                        showAlertDialog_two(version);
                    } else if (version.status == 4) {
                        // 重新登录
                        showAlertDialog_one(version.message, getUser_2().user.userAccount);
                    } else {
                        Toast.makeText(SettingsActivity.this, version.message, Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request only shows a toast. The preference flags and tip text are left
                // unchanged.
                Toast.makeText(SettingsActivity.this, "检查更新失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Optional update. Confirming disables the check row, gives the version to DownloadUtil and
     * starts the download. Cancelling only closes the dialog.
     */
    public void showAlertDialog_two(Version version) {
        CustomDialog alertDialog;
        final Version version_ = version;
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("软件有最新版本是否更新?");
        builder.setTitle("更新提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mRowCheckVersion.setEnabled(false);
                dialog.dismiss();
                mDownloadUtil.setVersion(version_);
                mDownloadUtil.downLoadApk();
                makeToast("请在顶部状态栏查看下载进度");
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds a Version holding only the apk url and version number, then starts the same download
     * path that the Version-based overload uses.
     */
    public void showAlertDialog_two(final String url, final String num) {
        CustomDialog alertDialog;
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("软件有最新版本是否更新?");
        builder.setTitle("更新提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Version version1 = new Version();
                Version.VersionBean versionBean1 = new Version.VersionBean();
                versionBean1.SERVICEAPK = url;
                versionBean1.SERVICEVERSION = num;
                version1.versionBean = versionBean1;
                mDownloadUtil.setVersion(version1);
                mDownloadUtil.downLoadApk();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Back and outside taps cannot close this dialog, and it has only a positive button. The user
     * must confirm, which starts the download and then logs out.
     */
    public void showAlertDialog_one(String msg, final Version version) {
        CustomDialog alertDialog;
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("更新提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mDownloadUtil.setVersion(version);
                mDownloadUtil.downLoadApk();
                logout();


            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in init.
        unregisterReceiver(mDownloadUtil.receiver);
    }

    /**
     * This dialog also cannot be cancelled. Confirming opens ResetAccountActivity with the account
     * under "login_account", clears activities above it with FLAG_ACTIVITY_CLEAR_TOP, and finishes
     * this screen.
     */
    private void showAlertDialog_one(String msg, final String loginAccount) {
        CustomDialog alertDialog;
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent(SettingsActivity.this, ResetAccountActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("login_account", loginAccount);
                startActivity(i);
                finish();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

}
