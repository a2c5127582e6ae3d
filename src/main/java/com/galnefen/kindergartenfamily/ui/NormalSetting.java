/*
 * Settings screen where four slide switches control showing the timetable, message hints,
 * vibration and sound. onCreate calls findView before findData, because findData sets the state of
 * the switches that findView looks up. findData reads each setting from "client_preferences" (true
 * when missing) and wires listeners that commit every change at once. The three notification
 * switches also write their value as text into the xxtyuser row with _id 1. The vibration and
 * sound switches are tied to the message switch: while messages are off they are shown off, marked
 * untouchable and greyed.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnefen.kindergartenfamily.R;
import com.galnefen.kindergartenfamily.dao.XXTYUserDao;
import com.galnefen.kindergartenfamily.db.DBOpenHelper;
import com.galnefen.kindergartenfamily.view.SlideSwitch;

public class NormalSetting extends BaseActivity implements View.OnClickListener {
	private ImageButton titBack;
	private TextView titText;

	private SlideSwitch showTable;// 显示课程表
	private SlideSwitch msgHint;// 消息提示
	private SlideSwitch vibrationHint;// 震动提示
	private SlideSwitch voiceHint;// 声音提示

	private TextView vibrationTv;
	private TextView voiceTv;

	private SharedPreferences preferences;
	/**
	 * A single editor made once in findData and shared by all four listeners; each listener calls
	 * commit before it returns.
	 */
	private SharedPreferences.Editor tEditor;

	private boolean showTableState;
	private boolean msgHintState;
	private boolean vibrationHintState;
	private boolean voiceHintState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_normal_setting);
		findView();
		findData();
	}

	private void findView() {
		titBack = (ImageButton) findViewById(R.id.tit_back);
		titBack.setOnClickListener(this);
		titText = (TextView) findViewById(R.id.tit_txt);
		titText.setText("常规设置");
		showTable = (SlideSwitch) findViewById(R.id.show_table_name);
		msgHint = (SlideSwitch) findViewById(R.id.msg_hint);
		vibrationHint = (SlideSwitch) findViewById(R.id.vibration_hint);
		voiceHint = (SlideSwitch) findViewById(R.id.voice_hint);

		vibrationTv = (TextView) findViewById(R.id.vibration_tv);
		voiceTv = (TextView) findViewById(R.id.voice_prompt_tv);
	}

	private void findData() {
		// Uses the same file and keys that NotificationSettingsActivity reads and writes, so both
		// screens see each other's changes.
		preferences = getSharedPreferences("client_preferences",
				MODE_MULTI_PROCESS);
		tEditor = preferences.edit();

		// 读取开关状态
		showTableState = preferences.getBoolean("isShow", true);
		msgHintState = preferences.getBoolean("SETTINGS_NOTIFICATION_ENABLED",
				true);
		vibrationHintState = preferences.getBoolean(
				"SETTINGS_VIBRATE_ENABLED", true);
		voiceHintState = preferences
				.getBoolean("SETTINGS_SOUND_ENABLED", true);

		showTable.setNowChoose(showTableState);

		// When messages are off, the stored vibration and sound values are not shown; both
		// switches appear off no matter what is saved.
		if (msgHintState) {
			msgHint.setNowChoose(true);
			vibrationHint.setNowChoose(vibrationHintState);
			voiceHint.setNowChoose(voiceHintState);
		} else {
			msgHint.setNowChoose(false);
			vibrationHint.setNowChoose(false);
			vibrationHint.setUntouchable(true);// 不可用

			voiceHint.setNowChoose(false);
			voiceHint.setUntouchable(true);// 不可用

			vibrationTv.setTextColor(Color.parseColor("#BEC2C9"));
			voiceTv.setTextColor(Color.parseColor("#BEC2C9"));// 字体的颜色变浅
		}

		showTable.SetOnChangedListener(new SlideSwitch.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				tEditor.putBoolean("isShow", CheckState);
				tEditor.commit();// 保存一些数据
			}
		});

		msgHint.SetOnChangedListener(new SlideSwitch.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				// 设置字体的颜色
				if (CheckState == true) {
					vibrationTv.setTextColor(Color.parseColor("#6F5B4A"));
					voiceTv.setTextColor(Color.parseColor("#6F5B4A"));
				} else if (CheckState == false) {
					vibrationTv.setTextColor(Color.parseColor("#BEC2C9"));
					voiceTv.setTextColor(Color.parseColor("#BEC2C9"));
				}

				// Turning messages on also turns vibration and sound on, even if either was off
				// before; turning it off forces both off and untouchable.
				vibrationHint.setUntouchable(!CheckState);
				vibrationHint.setNowChoose(CheckState);

				voiceHint.setUntouchable(!CheckState);
				voiceHint.setNowChoose(CheckState);

				// All three keys are written together so the preferences match what the switches
				// now show.
				tEditor.putBoolean("SETTINGS_NOTIFICATION_ENABLED", CheckState);
				tEditor.putBoolean("SETTINGS_VIBRATE_ENABLED", CheckState);
				tEditor.putBoolean("SETTINGS_SOUND_ENABLED", CheckState);
				tEditor.commit();// 保存一些数据

				// Each call opens its own database and transaction, so these three updates are
				// committed one by one, and a failure in one does not undo the others.
				savaSql("SETTINGS_NOTIFICATION_ENABLED", String.valueOf(CheckState));
				savaSql("SETTINGS_VIBRATE_ENABLED", String.valueOf(CheckState));
				savaSql("SETTINGS_SOUND_ENABLED", String.valueOf(CheckState) );
			}
		});

		vibrationHint.SetOnChangedListener(new SlideSwitch.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				tEditor.putBoolean("SETTINGS_VIBRATE_ENABLED", CheckState);
				tEditor.commit();
				savaSql("SETTINGS_VIBRATE_ENABLED", String.valueOf(CheckState) );
			}
		});
		voiceHint.SetOnChangedListener(new SlideSwitch.OnChangedListener() {
			@Override
			public void OnChanged(boolean CheckState) {
				tEditor.putBoolean("SETTINGS_SOUND_ENABLED", CheckState);
				tEditor.commit();
				savaSql("SETTINGS_SOUND_ENABLED", String.valueOf(CheckState) );
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this handler.
		if (v == titBack) {
			finish();
		}
	}

	//保存用户的通知提示设置
	private void savaSql(String field, String value) {
		// Updates the column named by field in the xxtyuser row whose _id is "1", storing the
		// value as the text "true" or "false". If the update throws, the stack trace is printed
		// and setTransactionSuccessful is skipped, so endTransaction rolls the change back. The
		// database and helper are closed on every path.
		XXTYUserDao dao = XXTYUserDao.getIstance();
		DBOpenHelper helper = dao.getHelper();
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(field, value);
			db.update("xxtyuser", values, "_id=?", new String[] { "1" });
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			db.endTransaction();
			db.close();
			helper.close();
		}
	}
}
