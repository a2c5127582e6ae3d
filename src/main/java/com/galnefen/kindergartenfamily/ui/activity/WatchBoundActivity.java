/*
 * Binds a watch to the current user. The IMEI is typed into the field or filled from a scan whose
 * result arrives in onActivityResult. The bind button validates the field and sends the IMEI with
 * the user guid to CheckDeveice. On success the IMEI is saved into the cached account and the
 * location screen opens for that watch, replacing this one.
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
import com.galnefen.kindergartenfamily.data.api.model.User;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.util.AccountUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class WatchBoundActivity extends ActionBarActivity {

    @InjectView(R.id.et_imei)
    FormEditText mEtImei;
    @InjectView(R.id.bt_scan)
    Button mBtScan;
    @InjectView(R.id.bt_bound)
    Button mBtBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_bound);
        ButterKnife.inject(this);
        setTitle(R.string.title_activity_watch_bound);
    }

    @OnClick({R.id.bt_bound, R.id.bt_scan})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_scan:
                Intent i = new Intent(this, CaptureActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The scan result returns to onActivityResult under REQUEST_CODE_SCAN.
                startActivityForResult(i, REQUEST_CODE_SCAN);
                break;
            case R.id.bt_bound:
                // If the IMEI fails validation, no request is sent.
                if (mEtImei.testValidity()) {
                    getWatchDataProvider().getApiService().CheckDeveice(mEtImei.getText().toString(), getUser_2().user.userGuid, new retrofit.Callback<ServerStatus>() {
                        @Override
                        public void success(ServerStatus serverStatus, Response response) {
                            if (serverStatus.isSuccess()) {
                                makeToast("绑定成功");
                                User user = getUser_2();
                                // The raw field text is stored, untrimmed, and the account is
                                // saved before the next screen reads it back through getUser_2.
                                user.user.IMEInumber = mEtImei.getText().toString();
                                AccountUtils.setAccount(WatchBoundActivity.this,user);
                                Intent i = new Intent(WatchBoundActivity.this, WatchlocationActivity.class);
                                i.putExtra("watch_miei", getUser_2().user.IMEInumber);
                                WatchBoundActivity.this.startActivity(i);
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
        // A cancelled scan leaves the IMEI field unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN://二维码扫描
                    mEtImei.setText(data.getStringExtra("result_code_text"));
                    break;
            }
        }
    }

    /**
     * Request code that ties the scan started in onClick to its result in onActivityResult.
     */
    private final int REQUEST_CODE_SCAN = 1;
}
