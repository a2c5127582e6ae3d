/*
 * Shows two mutually exclusive panels: account login and a forgot-password phone check. Login
 * validates the inputs, calls the API with the app version and the device's ANDROID_ID, and saves
 * the returned user through AccountUtils. For account type 1 it also logs into the chat service
 * before opening the home screen. The forgot panel requests a code, checks it, then opens
 * ResetPwdActivity with the phone number. Each request's loading dialog is dismissed on every
 * path; on a successful login, toHome does it.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.data.api.model.User;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.XxtyHxSDKHelper;
import com.galnefen.kindergartenfamily.util.AccountUtils;
import com.galnefen.kindergartenfamily.util.VersionUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * 登录：账号、密码 → login → 保存账号 → 登录环信 → 首页。
 * 也是注册（手表注册 WatchRegisterActivity）和忘记密码（手机验证码 → ResetPwdActivity）的入口。
 */
public class LoginActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText mAccount;
    private EditText mPassword;

    // 忘记密码：手机号 + 验证码
    private View mLoginPanel;
    /**
     * Hidden until the forgot link is tapped; showForgetPanel shows it while hiding mLoginPanel,
     * and the reverse.
     */
    private View mForgetPanel;
    private EditText mForgetPhone;
    private EditText mForgetCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mLoginPanel = findViewById(R.id.login_panel);
        mAccount = (EditText) findViewById(R.id.login_account);
        mPassword = (EditText) findViewById(R.id.login_password);
        mForgetPanel = findViewById(R.id.forget_panel);
        mForgetPhone = (EditText) findViewById(R.id.forget_phone);
        mForgetCode = (EditText) findViewById(R.id.forget_code);

        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_forget_pwd).setOnClickListener(this);
        findViewById(R.id.forget_get_code).setOnClickListener(this);
        findViewById(R.id.forget_next).setOnClickListener(this);
    }

    @Override
    protected void validateUser() {
        // 登录页不需要登录
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each id here was given this activity as its listener in onCreate; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.login_register:
                startActivity(new Intent(this, WatchRegisterActivity.class));
                break;
            case R.id.login_forget_pwd:
                showForgetPanel(true);
                break;
            case R.id.forget_get_code:
                getValidationCode();
                break;
            case R.id.forget_next:
                checkValidationCode();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the forgot panel is open, back returns to the login panel instead of leaving the
        // screen.
        if (mForgetPanel.getVisibility() == View.VISIBLE) {
            showForgetPanel(false);
        } else {
            super.onBackPressed();
        }
    }

    private void showForgetPanel(boolean show) {
        mForgetPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoginPanel.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void login() {
        final String account = mAccount.getText().toString().trim();
        // Unlike the account, the password is not trimmed, so leading or trailing spaces are sent
        // as part of it.
        final String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(account)) {
            makeToast("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            makeToast("请输入密码");
            return;
        }
        // The device's ANDROID_ID is sent with the version name as part of the login request.
        String deviceCode = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        loadingDialog.show();
        getDataProvider().getApiService().login(account, password, VersionUtils.getVersionName(this), deviceCode,
                new Callback<User>() {
                    @Override
                    public void success(User user, Response response) {
                        // A success flag without a user object counts as a failure and shows the
                        // server's message.
                        if (user.isSuccess() && user.user != null) {
                            // The typed account is written onto the user before saving,
                            // overwriting whatever the response held in that field.
                            user.user.userAccount = account;
                            AccountUtils.setAccount(LoginActivity.this, user);
                            // Only type 1 accounts get a chat login, using the chat account from
                            // the response and the same password. The dialog stays up until toHome
                            // dismisses it.
                            if (user.user.ACCOUNTTYPE == 1) {
                                loginChat(user.user.EASEMOBACCOUNT, password);
                            } else {
                                toHome();
                            }
                        } else {
                            loadingDialog.dismiss();
                            makeToast(user.message);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        loadingDialog.dismiss();
                        makeToast("网络异常");
                    }
                });
    }

    /**
     * 登录环信后进入首页；聊天登录失败时仍进入首页（只是不能聊天）
     */
    private void loginChat(String chatAccount, String password) {
        // Both outcomes post toHome through runOnUiThread, so it runs on the main thread whichever
        // thread the callback arrives on. toHome touches the dialog and starts an activity, which
        // needs the main thread.
        XxtyHxSDKHelper.getInstance().login(chatAccount, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toHome();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // A failed chat login is only logged with its code and message; the flow continues
                // to the home screen.
                Timber.w("环信登录失败 %d %s", code, message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toHome();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * finish removes the login screen, so pressing back on the home screen does not return here.
     */
    private void toHome() {
        loadingDialog.dismiss();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * 忘记密码：向手机发送验证码
     */
    private void getValidationCode() {
        // Only emptiness is checked before the code is requested.
        String phone = mForgetPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            makeToast("请输入手机号");
            return;
        }
        loadingDialog.show();
        getDataProvider().getApiService().findValidationCode(phone, new Callback<ServerStatus>() {
            @Override
            public void success(ServerStatus serverStatus, Response response) {
                loadingDialog.dismiss();
                if (serverStatus.isSuccess()) {
                    makeToast("验证码已发送");
                } else {
                    makeToast(serverStatus.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                loadingDialog.dismiss();
                makeToast("网络异常");
            }
        });
    }

    /**
     * 忘记密码：验证码正确后到重置密码页
     */
    private void checkValidationCode() {
        // Kept final so the success callback can pass the same number on.
        final String phone = mForgetPhone.getText().toString().trim();
        String code = mForgetCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            makeToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            makeToast("请输入验证码");
            return;
        }
        loadingDialog.show();
        getDataProvider().getApiService().checkValidationCode(phone, code, new Callback<ServerStatus>() {
            @Override
            public void success(ServerStatus serverStatus, Response response) {
                loadingDialog.dismiss();
                if (serverStatus.isSuccess()) {
                    // The forgot panel is hidden first, so returning from the reset screen shows
                    // the login panel.
                    showForgetPanel(false);
                    Intent intent = new Intent(LoginActivity.this, ResetPwdActivity.class);
                    // Passed under ResetPwdActivity.KEY_TEL.
                    intent.putExtra(ResetPwdActivity.KEY_TEL, phone);
                    startActivity(intent);
                } else {
                    makeToast(serverStatus.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                loadingDialog.dismiss();
                makeToast("网络异常");
            }
        });
    }
}
