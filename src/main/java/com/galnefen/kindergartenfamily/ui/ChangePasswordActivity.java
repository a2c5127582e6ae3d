/*
 * Lets a signed-in family user change their password. changePassword checks three input fields,
 * then posts the old and new passwords, together with the student and kindergarten ids read from
 * the "loginInfo" preferences, to the "editFamilyPassword" endpoint. On a status of 1 it rewrites
 * the saved password and closes the screen. initData must run before the confirm button is
 * clicked, because changePassword reads loginShared and writes through loginEdit. A progress
 * dialog is shown when the request starts and dismissed on every outcome.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.view.SToast;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener serves both the back button and the confirm button, and onClick tells them apart by
 * reference.
 */
public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton tit_back;
    private TextView tit_text;
    private EditText current_password_et;
    private EditText new_password_et;
    private EditText sure_password_et;
    private Button password_sure;

    /**
     * Opened in initData; the editor is written only after the server reports a successful change.
     */
    SharedPreferences loginShared = null;
    SharedPreferences.Editor loginEdit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        super.initView();
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_change_password);
        tit_back = (ImageButton) findViewById(R.id.tit_back);
        tit_back.setOnClickListener(this);
        tit_text = (TextView) findViewById(R.id.tit_txt);
        tit_text.setText("修改密码");

        current_password_et = (EditText) findViewById(R.id.current_password);
        new_password_et = (EditText) findViewById(R.id.new_password);
        sure_password_et = (EditText) findViewById(R.id.sure_password);
        password_sure = (Button) findViewById(R.id.change_password_sure);
        password_sure.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        loginShared = getSharedPreferences("loginInfo", MODE_PRIVATE);
        loginEdit = loginShared.edit();

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so any other clicked view is ignored.
        if (v == password_sure) {
            changePassword();
        } else if (v == tit_back) {
            finish();
        }
    }

    /**
     * 修改密码
     */
    private void changePassword() {
        // Checks run in order and stop at the first failure, so at most one toast appears. A field
        // holding only spaces counts as empty after trim.
        if (current_password_et.getText().toString().trim().equals("")) {
            SToast.getInstance().showToast(ChangePasswordActivity.this, "请输入原始密码", Gravity.NO_GRAVITY);
            return;
        }
        if (new_password_et.getText().toString().trim().equals("")) {
            SToast.getInstance().showToast(ChangePasswordActivity.this, "请输入新密码", Gravity.NO_GRAVITY);
            return;
        }
        if (sure_password_et.getText().toString().trim().equals("")) {
            SToast.getInstance().showToast(ChangePasswordActivity.this, "请输入确认密码", Gravity.NO_GRAVITY);
            return;
        }
        // Values are compared after trimming, so "abc " and "abc" are treated as matching.
        if (!new_password_et.getText().toString().trim().equals(sure_password_et.getText().toString().trim())) {
            SToast.getInstance().showToast(ChangePasswordActivity.this, "两次密码输入不一致", Gravity.NO_GRAVITY);
            return;
        }
        RequestParams params = new RequestParams();
        // If no ids were stored, empty strings are sent.
        params.put("StudentId", loginShared.getString("stuId", ""));
        params.put("KindId", loginShared.getString("kindId", ""));
        params.put("OldPassword", current_password_et.getText().toString());//原始密码
        params.put("NewPassword", new_password_et.getText().toString());//新密码
        Client.post("editFamilyPassword", params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // The dialog opened in onStart is closed before the status and error are passed to
                // FailureHandle.
                progressDialog.dismiss();
                FailureHandle.failureHandle(statusCode, headers, responseBody, error, ChangePasswordActivity.this);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                try {
                    // A status of 1 means success. Any other value shows the server's
                    // m_strMessage, and the screen stays open for another try.
                    if (response.getInt("m_istatus") == 1) {
                        // If isSave is true, the new password replaces the stored one. Otherwise
                        // the stored password is cleared to an empty string.
                        loginEdit.putString("userPWD", loginShared.getBoolean("isSave", false) ? new_password_et.getText().toString().trim() + "" : "");
                        loginEdit.commit();
                        SToast.getInstance().showToast(ChangePasswordActivity.this, "修改密码成功", Gravity.NO_GRAVITY);
                        finish();
                    } else {
                        SToast.getInstance().showToast(ChangePasswordActivity.this, "" + response.getString("m_strMessage"), Gravity.NO_GRAVITY);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SToast.getInstance().showToast(ChangePasswordActivity.this, "数据解析出错", Gravity.NO_GRAVITY);
                } finally {
                    // Running in finally closes the dialog after success, a server rejection or a
                    // JSON parse error alike.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Shows the dialog as the request begins, so the user waits while the call is in
                // flight.
                progressDialog.show();
            }
        });
    }
}
