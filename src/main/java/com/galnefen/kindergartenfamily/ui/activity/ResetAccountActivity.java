/*
 * Recovers an account: the user asks for an SMS code for a phone number and then submits that
 * code. The account name comes from the launching intent. A successful code request remembers the
 * phone number and starts a 60-second countdown on the get-code button, driven by a Handler. The
 * next button checks the code against the remembered number and account. On success it shows a
 * blocking dialog whose only button goes to LoginActivity. next() chains a code check into
 * updateFamilyAccount while keeping the shared loading dialog open until the second call returns.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.andreabaccega.widget.FormEditText;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.widget.view.CustomDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResetAccountActivity extends ActionBarActivity {

    @InjectView(R.id.mobile_vali_no)
    FormEditText telNo;
    @InjectView(R.id.get_vali_no)
    TextView getCodeBtn;
    @InjectView(R.id.mobile_vali_verify_code)
    FormEditText verifyCode;
    @InjectView(R.id.mobile_vali_next)
    TextView next;

    /**
     * Intent extra key under which callers pass the account to recover.
     */
    public static final String LOGIN_ACCOUNT = "login_account";
    private String loginAccount;
    /**
     * Set only after a code request succeeds. Checks use this value rather than the field's live
     * text, so editing the number afterwards does not change which number is verified.
     */
    private String currentTel; // 当前手机号

    /**
     * Seconds left on the countdown; it goes back to 60 when the countdown finishes.
     */
    private int timeCross = 60;

    Handler handler = new Handler();
    /**
     * Each run shows the current value and, while it is 0 or more, schedules itself again a second
     * later and decrements. Trace: first run at 1 s shows 60, and the run at 61 s shows 0. The run
     * at 62 s finds -1, immediately overwrites the text, re-enables the button and resets to 60.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getCodeBtn.setText(timeCross + "秒");
            if (timeCross >= 0) {
                handler.postDelayed(this, 1000);
                timeCross--;
            } else {
                getCodeBtn.setEnabled(true);
                getCodeBtn.setText("获取验证码");
                timeCross = 60;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_account);
        setTitle(R.string.title_activity_reset_account);
        loginAccount = getIntent().getStringExtra(LOGIN_ACCOUNT);
    }

    @Override
    protected void validateUser() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending countdown tick, so the runnable never touches the button after the
        // activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    @OnClick({R.id.get_vali_no, R.id.mobile_vali_next})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_vali_no:  // 获取验证码
                getValiNo();
                break;
            case R.id.mobile_vali_next:// 下一步
                checkCodeByAccount();
                break;
        }
    }

    // 获取验证码
    private void getValiNo() {
        // Nothing is sent unless the phone field passes its validators; FormEditText shows its own
        // error otherwise.
        if (telNo.testValidity()) {
            loadingDialog.show();
            // Disabled before the request, so it cannot be tapped again while the request is
            // pending; each failure path re-enables it.
            getCodeBtn.setEnabled(false);
            // Appending "" turns the Editable into a String.
            getDataProvider().getApiService().findAccountCode(loginAccount, telNo.getText() + "", new Callback<ServerStatus>() {
                @Override
                public void success(ServerStatus serverStatus, Response response) {
                    loadingDialog.cancel();
                    if (serverStatus.isSuccess()) {
                        // The button stays disabled on success until the countdown re-enables it.
                        handler.postDelayed(runnable, 1000);
                        currentTel = telNo.getText() + "";
                    } else {
                        Toast.makeText(ResetAccountActivity.this, serverStatus.message, Toast.LENGTH_SHORT).show();
                        getCodeBtn.setEnabled(true);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(ResetAccountActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    getCodeBtn.setEnabled(true);
                    loadingDialog.cancel();
                }
            });
        }
    }

    // 根据手机号校验验证码后找回账号
    private void next() {
        if (telNo.testValidity() && verifyCode.testValidity()) {
            loadingDialog.show();
            getDataProvider().getApiService().checkValidationCode(telNo.getText() + "", verifyCode.getText().toString().trim(), new Callback<ServerStatus>() {
                @Override
                public void success(ServerStatus serverStatus, Response response) {
                    // The loading dialog is left showing on success because updateFamilyAccount
                    // cancels it when its own call finishes.
                    if (serverStatus.isSuccess()) {
                        updateFamilyAccount();// 执行找回操作
                    } else {
                        loadingDialog.cancel();
                        Toast.makeText(ResetAccountActivity.this, serverStatus.message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(ResetAccountActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    loadingDialog.cancel();

                }
            });
        }
    }

    // 调用接口找回用户信息
    private void updateFamilyAccount() {

        // Uses the number remembered from the code request, not the field's current text.
        getDataProvider().getApiService().updateFamilyAccount(loginAccount, currentTel, new Callback<ServerStatus>() {
            @Override
            public void success(ServerStatus serverStatus, Response response) {
                loadingDialog.cancel();
                if (serverStatus.isSuccess()) {
                    showAlertDialog_one(serverStatus.message);
                } else {
                    Toast.makeText(ResetAccountActivity.this, serverStatus.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                loadingDialog.cancel();
                Toast.makeText(ResetAccountActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 根据账号找回
    private void checkCodeByAccount() {
        if (telNo.testValidity() && verifyCode.testValidity()) {
            loadingDialog.show();
            // Still requires both fields to validate, although the phone number sent is
            // currentTel.
            getDataProvider().getApiService().checkCodeByAccount(currentTel, verifyCode.getText().toString().trim(), loginAccount,
                    new Callback<ServerStatus>() {
                        @Override
                        public void success(ServerStatus serverStatus, Response response) {
                            loadingDialog.cancel();
                            if (serverStatus.isSuccess()) {
                                showAlertDialog_one(serverStatus.message);
                            } else {
                                Toast.makeText(ResetAccountActivity.this, serverStatus.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            loadingDialog.cancel();
                            Toast.makeText(ResetAccountActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * The dialog cannot be cancelled or closed by touching outside it, so the user can leave only
     * through the OK button, which opens the login screen and finishes this one.
     */
    private void showAlertDialog_one(String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(ResetAccountActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });


        CustomDialog customDialog = builder.create();
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
    }
}
