/*
 * Finishes a registration by choosing a password. The device id and the phone number come from the
 * launching intent under KEY_IMEI and KEY_PHONE_NUM. When the two password fields match,
 * addUserInfo is called on the watch data provider. A successful status shows a toast and closes
 * the screen; any other status shows the server's message. A mismatch shows a toast and sends
 * nothing.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.andreabaccega.widget.FormEditText;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetPwdActivity extends ActionBarActivity {

    public static final String KEY_IMEI = "key_imie";
    public static final String KEY_PHONE_NUM = "key_phone_num";

    @InjectView(R.id.mobile_pwd)
    FormEditText mMobilePwd;
    @InjectView(R.id.mobile_vali_pwd)
    FormEditText mMobileValiPwd;
    @InjectView(R.id.mobile_vali_next)
    TextView mMobileValiNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        setTitle(R.string.title_activity_set_pwd);
        // Must follow setContentView so that the annotated views can be found in the layout.
        ButterKnife.inject(this);
    }

    @OnClick({R.id.mobile_vali_next})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_vali_next:
                // Only equality is checked here; FormEditText validators are not run, so two equal
                // empty fields also pass.
                if (mMobilePwd.getText().toString().equals(mMobileValiPwd.getText().toString())) {
                    // Both extras are read at click time from the intent that started this
                    // activity.
                    Intent intent = getIntent();
                    String imei = intent.getStringExtra(KEY_IMEI);
                    String phoneNum = intent.getStringExtra(KEY_PHONE_NUM);

                    getWatchDataProvider().getApiService().addUserInfo(imei, phoneNum, mMobilePwd.getText().toString(), new Callback<ServerStatus>() {

                        @Override
                        public void success(ServerStatus serverStatus, Response response) {
                            if (serverStatus.isSuccess()) {
                                makeToast("注册成功");
                                finish();
                            } else {
                                makeToast(serverStatus.message);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                } else {
                    makeToast("密码不一致");
                }
                break;
        }
    }

    @Override
    protected void validateUser() {
    }
}
