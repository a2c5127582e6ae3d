/*
 * Lets a logged-in family user replace the account name. changePassword runs a chain of checks on
 * three text fields, stops at the first failure with a toast, and posts updateFamilyAccount only
 * when all checks pass. A status-1 reply marks the user logged out, broadcasts the logout action,
 * opens LoginActivity and asks the shared activity manager to close all activities; other statuses
 * show the server message. findData must run before any click, because the checks read
 * loginShared.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galnefen.kindergartenfamily.R;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;
import com.galnefen.kindergartenfamily.view.SToast;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAccount extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the current account name as typed; it is compared with the stored userName, not with a
     * password.
     */
    private EditText current_password_et;
    /**
     * Holds the new account name, which must match the 6 to 18 character rule before it is sent.
     */
    private EditText new_password_et;
    private EditText sure_password_et;
    private Button password_sure;
    private ImageButton tit_back;
    private TextView tit_text;
    /**
     * The loginInfo preferences, opened in findData; they supply userName for the check and
     * studentGuid for the request.
     */
    SharedPreferences loginShared = null;
    SharedPreferences.Editor loginEdit = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_account_setting);

        findView();
        findData();
    }

    private void findView() {
        tit_back = (ImageButton) findViewById(R.id.tit_back);
        tit_back.setOnClickListener(this);
        tit_text = (TextView) findViewById(R.id.tit_txt);
        tit_text.setText("\u4fee\u6539\u5e10\u53f7");
        current_password_et = (EditText) findViewById(R.id.current_password_setting);
        new_password_et = (EditText) findViewById(R.id.new_password_setting);
        sure_password_et = (EditText) findViewById(R.id.verify_password_setting);
        password_sure = (Button) findViewById(R.id.complete_change_password);
        password_sure.setOnClickListener(this);
    }

    private void findData() {
        loginShared = getSharedPreferences("loginInfo", 0);
        loginEdit = loginShared.edit();
    }

    private void changePassword() {
        // Checks run in order and only the first failure is reported. Each one compares trimmed
        // text, so input made only of spaces counts as empty.
        if (current_password_et.getText().toString().trim().equals("")) {
            SToast.getInstance().showToast(this, "\u8bf7\u8f93\u5165\u539f\u59cb\u5e10\u53f7", Toast.LENGTH_SHORT);
        }else if(!current_password_et.getText().toString().trim().equals(loginShared.getString("userName", ""))){
        	SToast.getInstance().showToast(this, "\u8f93\u5165\u539f\u59cb\u8d26\u53f7\u4e0e\u5f53\u524d\u767b\u9646\u7684\u5e10\u53f7\u4e0d\u4e00\u81f4", Toast.LENGTH_SHORT);
        }else if (new_password_et.getText().toString().trim().equals("")) {
            SToast.getInstance().showToast(this, "\u8bf7\u8f93\u5165\u65b0\u5e10\u53f7", Toast.LENGTH_SHORT);
        }
        else if(!new_password_et.getText().toString().trim().matches("^[0-9a-zA-Z_]{6,18}$")){
			SToast.getInstance().showToast(this, "\u5e10\u53f7\u5fc5\u987b\u662f6-18\u4f4d\u7684\u6570\u5b57\u3001\u5b57\u6bcd\u6216\u4e0b\u5212\u7ebf", Toast.LENGTH_SHORT);
        }
        else if (sure_password_et.getText().toString().trim().equals("")) {
            SToast.getInstance().showToast(this, "\u8bf7\u8f93\u5165\u786e\u8ba4\u5e10\u53f7", Toast.LENGTH_SHORT);
        } else if (!new_password_et.getText().toString().trim().equals(sure_password_et.getText().toString().trim())) {
            SToast.getInstance().showToast(this, "\u4e24\u6b21\u5e10\u53f7\u8f93\u5165\u4e0d\u4e00\u81f4", Toast.LENGTH_SHORT);
        } else {
             

            RequestParams params = new RequestParams();
            params.put("StudentGuid", "" + loginShared.getString("studentGuid", ""));
            // The account is sent trimmed, so the value sent is the one that passed the pattern
            // check.
            params.put("NewAccount", ""+new_password_et.getText().toString().trim());
            System.out.println("" + loginShared.getString("studentGuid", ""));
            System.out.println(""+new_password_et.getText().toString());
            Client.post("updateFamilyAccount", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    progressDialog.dismiss();
                    FailureHandle.failureHandle(statusCode, headers, responseBody, error, ChangeAccount.this);
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    super.onSuccess(statusCode, response);
                    try {
                        // Only status 1 counts as success. Any other status, or a missing field
                        // that throws JSONException, leaves the user logged in and shows a
                        // message.
                        if (response.getInt("m_istatus") == 1) {
                            startActivity(new Intent(ChangeAccount.this, LoginActivity.class));

                            // commit writes the logged-out flag synchronously, so it is stored
                            // before the broadcast and the closing of activities that follow.
                            getSharedPreferences("loginInfo", MODE_PRIVATE).edit()
                                    .putBoolean("isLogined", false).commit();
                            sendBroadcast(new Intent("FAMILY.COM.LOGOUTSUCCESS"));
                            
                            SToast.getInstance().showToast(ChangeAccount.this, "\u4fee\u6539\u5e10\u53f7\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT);
                            activityTaskManager.closeAllActivity();
                            
                        } else {
                            SToast.getInstance().showToast(ChangeAccount.this, "" + response.getString("m_strMessage"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SToast.getInstance().showToast(ChangeAccount.this, "\u6570\u636e\u89e3\u6790\u51fa\u9519", Toast.LENGTH_SHORT);
                    } finally {
                        // Dismisses the dialog shown in onStart on every success path, including
                        // parse errors.
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    progressDialog.show();
                }
            });
        }


    }

    @Override
    public void onClick(View v) {
        if (v == password_sure) {

            changePassword();

        } else if (v == tit_back) {
            finish();
        }

    }
}
