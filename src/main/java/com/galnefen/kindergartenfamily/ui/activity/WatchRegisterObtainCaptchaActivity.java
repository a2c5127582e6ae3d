/*
 * Second step of binding a watch: the user requests an SMS code for a phone number, then submits
 * the number and the code for checking. After a successful code request, handler and runnable run
 * a one-second countdown on the request button, sharing timeCross, and the button stays disabled
 * until the countdown ends. A successful check starts SetPwdActivity with the IMEI received under
 * KEY_IMEI and the phone number, then finishes this screen.
 */
package com.galnefen.kindergartenfamily.ui.activity;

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

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WatchRegisterObtainCaptchaActivity extends ActionBarActivity {

    @InjectView(R.id.mobile_vali_no)
    FormEditText telNo;
    @InjectView(R.id.mobile_vali_verify_code)
    FormEditText verifyCode;
    @InjectView(R.id.mobile_vali_next)
    TextView next;
    @InjectView(R.id.get_vali_no)
    TextView getCodeBtn;

    private String currentTel;
    /**
     * Extra key under which the previous step passes the IMEI; next forwards that value onward.
     */
    public static final String KEY_IMEI = "key_imei";

    /**
     * Seconds left in the countdown; set back to 60 when the countdown ends.
     */
    private int timeCross = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_register_obtain_captcha);
        setTitle("注册家幼通");
    }

    @Override
    protected void onDestroy() {
        //消除Handler中的回调,防止内存泄露
        super.onDestroy();
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @OnClick({R.id.get_vali_no, R.id.mobile_vali_next})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_vali_no:
                getValiNo();
                break;
            case R.id.mobile_vali_next:
                next();
                break;
        }
    }

    private void getValiNo() {
        if (telNo.testValidity()) {
            // Disabled before the request so it cannot be sent twice; both failure paths re-enable
            // it, while success leaves it off until the countdown ends.
            getCodeBtn.setEnabled(false);
            getWatchDataProvider().getApiService().message(telNo.getText() + "", new Callback<ServerStatus>() {
                @Override
                public void success(ServerStatus serverStatus, Response response) {
                    if (serverStatus.isSuccess()) {
                        // The first tick runs one second after the server accepts the request.
                        handler.postDelayed(runnable, 1000);
                        currentTel = telNo.getText() + "";
                    } else {
                        Toast.makeText(WatchRegisterObtainCaptchaActivity.this, serverStatus.message, Toast.LENGTH_SHORT).show();
                        getCodeBtn.setEnabled(true);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(WatchRegisterObtainCaptchaActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    getCodeBtn.setEnabled(true);
                }
            });
        }

    }

    private void next() {
        // Both fields must pass their validators before anything is sent; the code is trimmed
        // first.
        if(telNo.testValidity() &&verifyCode.testValidity() ) {
            getWatchDataProvider().getApiService().checkMessage(telNo.getText() + "",
                    verifyCode.getText().toString().trim(), new Callback<ServerStatus>() {
                        @Override
                        public void success(ServerStatus serverStatus, Response response) {
                            if(serverStatus.isSuccess()){
                                Intent i=new Intent(WatchRegisterObtainCaptchaActivity.this,
                                        SetPwdActivity.class);
                                // The IMEI is forwarded under "key_imie", a different key from
                                // KEY_IMEI.
                                i.putExtra("key_imie",getIntent().getStringExtra(KEY_IMEI));
                                i.putExtra("key_phone_num",telNo.getText()+"");
                                startActivity(i);
                                finish();
                            }else{
                                Toast.makeText(WatchRegisterObtainCaptchaActivity.this,
                                        serverStatus.message,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Toast.makeText(WatchRegisterObtainCaptchaActivity.this,
                                    "网络异常",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

        }

    }

    /**
     * Created with the activity on the main thread, so it runs the runnable on the main looper,
     * where the button can be touched.
     */
    Handler handler = new Handler();
    /**
     * Each tick shows the current count, then either reposts and decrements or ends. The first
     * tick shows "60秒", the tick at 61s shows "0秒", and the tick at 62s finds -1, so its "-1秒" is
     * replaced at once by "获取验证码", the button is re-enabled, and the count resets.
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

    /**
     * Overridden with an empty body, so the base activity's version of this hook does nothing on
     * this screen.
     */
    @Override
    protected void validateUser() {
    }
}
