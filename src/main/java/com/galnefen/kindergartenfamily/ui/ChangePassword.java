/*
 * Lets a logged-in family user change the password. changePassword checks that the three fields
 * are non-empty and that the new and confirm entries agree, with a toast at the first failure.
 * Otherwise it posts editFamilyPassword with the ids from loginInfo and both passwords. A status-1
 * reply marks the user logged out, broadcasts the logout action, opens LoginActivity and closes
 * all activities through the shared manager; other statuses show the server message.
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

public class ChangePassword extends BaseActivity implements View.OnClickListener {

	private EditText current_password_et;
	private EditText new_password_et;
	private EditText sure_password_et;
	private Button password_sure;
	private ImageButton tit_back;
	private TextView tit_text;
	/**
	 * The loginInfo preferences, opened in findData, which must run before any click because the
	 * request reads stuId and kindId from them.
	 */
	SharedPreferences loginShared = null;
	SharedPreferences.Editor loginEdit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password_setting);

		findView();
		findData();
	}

	private void findView() {
		tit_back = (ImageButton) findViewById(R.id.tit_back);
		tit_back.setOnClickListener(this);
		tit_text = (TextView) findViewById(R.id.tit_txt);
		tit_text.setText("\u4fee\u6539\u5bc6\u7801");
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

	@Override
	public void onClick(View v) {
		if (v == password_sure) {
			changePassword();

		} else if (v == tit_back) {
			finish();
		}

	}

	private void changePassword() {
		// Checks run in order and stop at the first failure. Each one trims first, so spaces alone
		// count as empty. No length or character rule is applied to the new password.
		if (current_password_et.getText().toString().trim().equals("")) {
			SToast.getInstance().showToast(this, "\u8bf7\u8f93\u5165\u539f\u59cb\u5bc6\u7801",
					Toast.LENGTH_SHORT);
		} else if (new_password_et.getText().toString().trim().equals("")) {
			SToast.getInstance().showToast(this, "\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801",
					Toast.LENGTH_SHORT);
		} else if (sure_password_et.getText().toString().trim().equals("")) {
			SToast.getInstance().showToast(this, "\u8bf7\u8f93\u5165\u786e\u8ba4\u5bc6\u7801",
					Toast.LENGTH_SHORT);
		} else if (!new_password_et.getText().toString().trim()
				.equals(sure_password_et.getText().toString().trim())) {
			SToast.getInstance().showToast(this, "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4",
					Toast.LENGTH_SHORT);
		} else {
			RequestParams params = new RequestParams();
			// A missing stuId or kindId is sent as an empty string.
			params.put("StudentId", ""
					+ loginShared.getString("stuId", ""));
			params.put("KindId", ""
					+ loginShared.getString("kindId", ""));
			// Both passwords are sent as typed, without the trim applied during validation.
			params.put("OldPassword", ""
					+ current_password_et.getText().toString());
			params.put("NewPassword", ""
					+ new_password_et.getText().toString());

			Client.post("editFamilyPassword", params, new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					progressDialog.dismiss();
					FailureHandle.failureHandle(statusCode, headers, responseBody, error, ChangePassword.this);
				}

				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					try {
						// Only status 1 logs the user out; other statuses show m_strMessage and
						// leave the session as it is.
						if (response.getInt("m_istatus") == 1) {
							startActivity(new Intent(ChangePassword.this,
									LoginActivity.class));

							// commit stores isLogined false synchronously, before the broadcast
							// and the closing of activities.
							getSharedPreferences("loginInfo", MODE_PRIVATE)
									.edit().putBoolean("isLogined", false)
									.commit();
							sendBroadcast(new Intent("FAMILY.COM.LOGOUTSUCCESS"));
							
							SToast.getInstance().showToast(ChangePassword.this,
									"\u4fee\u6539\u5bc6\u7801\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT);
							activityTaskManager.closeAllActivity();
							
						} else {
							SToast.getInstance().showToast(
									ChangePassword.this,
									"" + response.getString("m_strMessage"),
									Toast.LENGTH_SHORT);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						SToast.getInstance().showToast(ChangePassword.this,"\u6570\u636e\u89e3\u6790\u51fa\u9519",Toast.LENGTH_SHORT);
					} finally {
						// Runs on every success path, including parse errors, to close the dialog
						// shown in onStart.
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

}
