/*
 * Settings screen with four checkboxes bound to the same "client_preferences" keys as
 * NormalSetting, plus buttons to check for a new version, log out and change the password.
 * initView looks up and wires the views, and initData opens the preferences, which onStart needs
 * when it sets the checkboxes. Every checkbox change goes through onCheckedChanged, which saves
 * that key at once. The message checkbox also drives the sound and vibration boxes: it sets them
 * to its own state and shows or hides them to match.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.R;
import com.galnefen.kindergartenfamily.common.UpdateManager;

/**
 * 常规设置(设置界面)
 * 
 * */
public class NotificationSettingsActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private CheckBox isShow;// 是否显示课程表
	private CheckBox msgPrompt;// 是否消息提示
	private CheckBox soundPrompt;// 是否声音提示
	private CheckBox shockPrompt;// 是否震动提示
	private Button outLogin;// 退出登录
	private Button check_version;// 检查更新
	private Button change_password;// 修改密码

	private ImageButton titBack;
	private TextView titTxt;

	/**
	 * Assigned in initData; onStart and onCheckedChanged both read it, so initData has to run
	 * before either of them.
	 */
	private SharedPreferences preferences;

	@Override
	public void initView() {
		setContentView(R.layout.main_setting);
		isShow = (CheckBox) findViewById(R.id.main_isShowTable);
		msgPrompt = (CheckBox) findViewById(R.id.main_MSGisHint);
		soundPrompt = (CheckBox) findViewById(R.id.main_MSGisMedia);
		shockPrompt = (CheckBox) findViewById(R.id.main_MSGisVibrator);
		outLogin = (Button) findViewById(R.id.out_login);
		check_version = (Button) findViewById(R.id.check_version);
		change_password = (Button) findViewById(R.id.change_password);
		titBack = (ImageButton) findViewById(R.id.tit_back);
		titTxt = (TextView) findViewById(R.id.tit_txt);
		titTxt.setText("设置");

		titBack.setOnClickListener(this);
		isShow.setOnCheckedChangeListener(this);
		soundPrompt.setOnCheckedChangeListener(this);
		shockPrompt.setOnCheckedChangeListener(this);
		outLogin.setOnClickListener(this);
		check_version.setOnClickListener(this);
		change_password.setOnClickListener(this);
		// All four checkboxes share one handler, which tells them apart by view id.
		msgPrompt.setOnCheckedChangeListener(this);
	}

	@Override
	public void initData() {
		preferences = getSharedPreferences("client_preferences",
				MODE_MULTI_PROCESS);
	}

	@Override
	protected void onStart() {
		super.onStart();
		isShow.setChecked(preferences.getBoolean("isShow", true));
		msgPrompt.setChecked(preferences.getBoolean(
				"SETTINGS_NOTIFICATION_ENABLED", true));
		soundPrompt.setChecked(preferences
				.getBoolean("SETTINGS_SOUND_ENABLED", true));
		shockPrompt.setChecked(preferences.getBoolean(
				"SETTINGS_VIBRATE_ENABLED", true));
		// With messages off, the sound and vibration options are hidden instead of greyed out.
		if (!msgPrompt.isChecked()) {
			soundPrompt.setVisibility(View.GONE);
			shockPrompt.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == check_version) {// 检查新版本
			UpdateManager.getUpdateManager().checkVersionCode(this, true);

		} else if (v == outLogin) {// 退出登录
			// Logging out starts the login screen, stores isLogined as false, broadcasts the
			// logout action and then asks activityTaskManager to close all activities.
			startActivity(new Intent(this, LoginActivity.class));

			SharedPreferences.Editor editor = getSharedPreferences("loginInfo", MODE_PRIVATE)
					.edit();
			editor.putBoolean("isLogined", false);
			editor.commit();

			sendBroadcast(new Intent("FAMILY.COM.LOGOUTSUCCESS"));
			activityTaskManager.closeAllActivity();// 关闭所有Activity
		} else if (v == change_password) {// 修改密码
			startActivity(new Intent(this, ChangePasswordActivity.class));
			// This screen closes after opening the change-password screen, so going back from
			// there does not return here.
			finish();

		} else if (v == titBack) {
			finish();
		}
	}

	/**
	 * Because the sound and vibration boxes use this same listener, checking or unchecking them
	 * here fires onCheckedChanged for each one whose state changes. That saves their keys with
	 * separate editors before the caller commits the message key.
	 */
	private void setChecked(boolean isChecked) {
		soundPrompt.setChecked(isChecked);
		shockPrompt.setChecked(isChecked);
		if (isChecked) {
			soundPrompt.setVisibility(View.VISIBLE);
			shockPrompt.setVisibility(View.VISIBLE);
		} else {
			soundPrompt.setVisibility(View.GONE);
			shockPrompt.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A new editor is made for each change and committed at the end. An unknown id hits the
		// default case and commits an editor with no changes.
		SharedPreferences.Editor tEditor = preferences.edit();
		switch (buttonView.getId()) {
		case R.id.main_isShowTable:
			tEditor.putBoolean("isShow", isChecked);
			break;
		case R.id.main_MSGisHint:
			tEditor.putBoolean("SETTINGS_NOTIFICATION_ENABLED", isChecked);
			setChecked(isChecked);
			break;
		case R.id.main_MSGisMedia:
			tEditor.putBoolean("SETTINGS_SOUND_ENABLED", isChecked);
			break;
		case R.id.main_MSGisVibrator:
			tEditor.putBoolean("SETTINGS_VIBRATE_ENABLED", isChecked);
			break;
		default:
			break;
		}
		tEditor.commit();
	}
}
