/*
 * First step of binding a watch: the user types an IMEI or fills it by scanning, and the bind
 * button sends it to the server for a check. The scan button starts CaptureActivity for a result,
 * and onActivityResult copies the returned text into the field. When the server accepts the IMEI,
 * WatchRegisterObtainCaptchaActivity is started with it under KEY_IMEI and this screen finishes.
 */
package com.galnefen.kindergartenfamily.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.andreabaccega.widget.FormEditText;
import com.galnefen.kindergartenfamily.data.api.model.ServerStatus;
import com.galnefen.kindergartenfamily.ui.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WatchRegisterActivity extends ActionBarActivity {

    @InjectView(R.id.et_imei)
    FormEditText mEtImei;
    @InjectView(R.id.bt_scan)
    Button mBtScan;
    @InjectView(R.id.bt_bound)
    Button mBtBound;

    /**
     * Request code for the scanner; onActivityResult acts only on this code.
     */
    private final int REQUEST_CODE_SCAN = 0x0001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_register);
        // Must run after setContentView so the annotated views exist to be found.
        ButterKnife.inject(this);
        setTitle(R.string.title_activity_watch_register);
    }

    /**
     * Overridden with an empty body, so the base activity's version of this hook does nothing on
     * this screen.
     */
    @Override
    protected void validateUser() {
    }

    @OnClick({R.id.bt_scan, R.id.bt_bound})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_scan:
                Intent i=new Intent(this,CaptureActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(i, REQUEST_CODE_SCAN);
                break;
            case R.id.bt_bound:
                // testValidity runs the field's validators and shows their error, so an invalid
                // IMEI is never sent.
                if (mEtImei.testValidity()) {
                    getWatchDataProvider().getApiService().CheckDeveiceByGegist(mEtImei.getText().toString(), new Callback<ServerStatus>() {
                        @Override
                        public void success(ServerStatus serverStatus, Response response) {
                            if (serverStatus.isSuccess()) {
                                Intent i=new Intent(WatchRegisterActivity.this,
                                        WatchRegisterObtainCaptchaActivity.class);
                                // The IMEI is read from the field again when the response arrives,
                                // so any edit made while the request was pending is what gets
                                // passed on.
                                i.putExtra(WatchRegisterObtainCaptchaActivity.KEY_IMEI,mEtImei.getText().toString());
                                startActivity(i);
                                // Finishing removes this step from the back stack once the IMEI is
                                // accepted.
                                finish();
                            } else {
                                makeToast(serverStatus.message);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
                }


                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan leaves the field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN:
                    mEtImei.setText(data.getStringExtra("result_code_text"));
                    break;
                default:

                    break;
            }
        }
    }

}
