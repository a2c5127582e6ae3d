/*
 * Lets the user choose one of five reminder categories from a dialog, type the content, and post
 * both with the stored student and kindergarten IDs. whichItem is the state shared between the
 * dialog and submission: it indexes the category labels loaded from resources. It is changed only
 * by taps on the dialog rows and read when the user confirms. While a post is in flight the
 * confirm button is disabled. On a status-1 reply the screen shows a toast and closes.
 */
package com.galnefen.kindergartenfamily.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.exception.FailureHandle;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LivingHelperSendMsg extends BaseActivity implements
		View.OnClickListener {
	private TextView tit_txt, tvOptionState;
	private ImageButton tit_back;
	private ImageView ibtnOption;
	private Button btnSure, btnCancel;
	/** 生活小帮手的分类，如衣着 */
	private String[] type;
	/**
	 * Starts at 0, so the first category is preselected and shown until the user picks another.
	 */
	private int whichItem = 0;
	private EditText etMsgContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findView();
		type = getResources().getStringArray(R.array.living_helper_msg_type);
		tvOptionState.setText(type[whichItem]);
		
	}

	/** 控件绑定 */
	private void findView() {
		setContentView(R.layout.activity_living_helper_send_msg);
		tit_back = (ImageButton) findViewById(R.id.tit_back);
		tit_txt = (TextView) findViewById(R.id.tit_txt);
		ibtnOption = (ImageView) findViewById(R.id.ibtnOption);
		tvOptionState = (TextView) findViewById(R.id.tvOptionState);
		etMsgContent = (EditText) findViewById(R.id.etMsgContent);
		btnSure = (Button) findViewById(R.id.btnSure);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		tit_txt.setText(getResources().getString(R.string.living_small_helper));

		tit_back.setOnClickListener(this);
		ibtnOption.setOnClickListener(this);
		tvOptionState.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/** POST数据到服务器 */
	private void postData(String type, String content) {
		RequestParams params = new RequestParams();
		params.put("StudentId", getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE).getString("stuId", "-1"));
		params.put("KindId", getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE).getString("kindId", "-1"));
		// The category goes to the server as its label text from the resource array, not as its
		// index.
		params.put("PnType", type);
		params.put("PnContent", content);
		Client.post("pnLifeHelpAdd", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				super.onSuccess(arg0, arg1, arg2);
				try {
					JSONObject object = new JSONObject(new String(arg2));
					// With any other status the screen stays open and no message is shown;
					// onFinish re-enables the button so the user can retry.
					if (object.getInt("m_istatus") == 1) {
						Toast.makeText(
								LivingHelperSendMsg.this,
								LivingHelperSendMsg.this.getResources()
										.getString(R.string.send_success),
								Toast.LENGTH_LONG).show();
						// Closing returns to the list screen, whose onStart reloads the first
						// page.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// Passes the send-failure text to the shared failure handler along with the HTTP
				// details.
				FailureHandle.failureHandle(statusCode, headers, responseBody,
						error,
						LivingHelperSendMsg.this.getResources().getString(
								R.string.info_send_fail),
						LivingHelperSendMsg.this);
			}

			@Override
			public void onStart() {
				super.onStart();
				// Disabled at start and re-enabled in onFinish, which runs after success or
				// failure, so a second tap cannot send a duplicate while a request is pending.
				btnSure.setEnabled(false);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				btnSure.setEnabled(true);
			}
		});
	}

	/** 控件点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tit_back:
			finish();
			break;
		case R.id.ibtnOption:
		case R.id.tvOptionState:
			customDialog();
			break;
		case R.id.btnSure:
			String msgContent = etMsgContent.getText().toString();
			// Only fully empty input is rejected; whitespace-only content is not trimmed and is
			// sent as is.
			if (msgContent == null || msgContent.length() <= 0) {
				Toast.makeText(this, "提醒内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			postData(type[whichItem], msgContent);
			break;
		case R.id.btnCancel:
			finish();
			break;

		default:
			break;
		}
	}

	/** POST数据时，选择的分类 */
	private void customDialog() {
		// A new dialog is built on each open, so the row listeners and checked state never build
		// up across openings.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		// The layout is set after show() because AlertDialog installs its own layout when first
		// shown, which would replace one set earlier.
		dialog.getWindow().setContentView(
				R.layout.dialog_living_helper_category);
		CheckedTextView ctv1 = (CheckedTextView) dialog.getWindow()
				.getDecorView().findViewById(R.id.ctv1);
		ctv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row stores its fixed index, updates the label on the form, and closes the
				// dialog; the index maps to type by position.
				whichItem = 0;
				tvOptionState.setText(type[whichItem]);
				dialog.dismiss();
			}
		});
		CheckedTextView ctv2 = (CheckedTextView) dialog.getWindow()
				.getDecorView().findViewById(R.id.ctv2);
		ctv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				whichItem = 1;
				tvOptionState.setText(type[whichItem]);
				dialog.dismiss();
			}
		});
		CheckedTextView ctv3 = (CheckedTextView) dialog.getWindow()
				.getDecorView().findViewById(R.id.ctv3);
		ctv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				whichItem = 2;
				tvOptionState.setText(type[whichItem]);
				dialog.dismiss();
			}
		});
		CheckedTextView ctv4 = (CheckedTextView) dialog.getWindow()
				.getDecorView().findViewById(R.id.ctv4);
		ctv4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				whichItem = 3;
				tvOptionState.setText(type[whichItem]);
				dialog.dismiss();
			}
		});
		CheckedTextView ctv5 = (CheckedTextView) dialog.getWindow()
				.getDecorView().findViewById(R.id.ctv5);
		ctv5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				whichItem = 4;
				tvOptionState.setText(type[whichItem]);
				dialog.dismiss();
			}
		});
		// 判断更新哪一个CheckedTextView
		switch (whichItem) {
		case 0:
			ctv1.setChecked(true);
			break;
		case 1:
			ctv2.setChecked(true);
			break;
		case 2:
			ctv3.setChecked(true);
			break;
		case 3:
			ctv4.setChecked(true);
			break;
		case 4:
			ctv5.setChecked(true);
			break;

		default:
			ctv1.setChecked(true);
			break;
		}
	}

}
