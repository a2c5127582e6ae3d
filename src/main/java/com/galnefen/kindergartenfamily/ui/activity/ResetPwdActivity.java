/*
 * Lets a user set a new password for the phone number passed in the launching intent. The two
 * password fields are checked locally, then the new password is sent to the API service, and the
 * result is reported with a toast; the screen closes only when the server reports success.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.andreabaccega.widget.FormEditText;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResetPwdActivity extends ActionBarActivity {

    @InjectView(R.id.new_pwd)
    FormEditText newPwd;
    @InjectView(R.id.new_pwd_again)
    FormEditText newPwdAgain;

    private String tel;

    public static final String KEY_TEL = "key_tel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        setTitle("忘记密码-重置密码");

        // May be null if the launching intent lacks KEY_TEL; it is passed to the API unchanged.
        tel = getIntent().getStringExtra(KEY_TEL);
    }

    @OnClick(R.id.reset_pwd_submit)
    void submit(View v) {
        // Uses non-short-circuit & so both fields run their validity checks even when the first
        // fails.
        if (newPwd.testValidity() & newPwdAgain.testValidity()) {
            if (newPwdAgain.getText().toString().equals(newPwd.getText().toString())) {
                getDataProvider().getApiService().updatePassWord(tel, newPwd.getText().toString(), "android", new Callback<ServerStatus>() {
                    @Override
                    public void success(ServerStatus serverStatus, Response response) {
                        // On a server-side rejection the server's message is shown and the screen
                        // stays open for another try.
                        if (!serverStatus.isSuccess()) {
                            Toast.makeText(ResetPwdActivity.this, serverStatus.message, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(ResetPwdActivity.this, "重置成功，请重新登陆", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(ResetPwdActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Left empty, so this screen adds no user validation of its own.
     */
    @Override
    protected void validateUser() {
    }
}
