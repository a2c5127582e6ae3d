/*
 * Posts status-bar notifications. show() builds a push-message notice that opens
 * SystemNotifycationActivity, honouring per-user enable, sound and vibrate settings read from
 * XXTYUserDao, while upLoadPhotoFailure() posts an upload-failure notice that can reopen
 * ImageUploadActivity with the failed picture's URI. show() reloads the user map before the
 * private setting checks read it, so those checks rely on show() having run first. Push notices
 * share one fixed id, so each replaces the one before.
 */
package com.galnefen.kindergartenfamily.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.galnefen.kindergartenfamily.dao.XXTYUserDao;
import com.galnefen.kindergartenfamily.ui.ImageUploadActivity;
import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.SystemNotifycationActivity;

import java.util.Map;

public class MNotification {
	private NotificationManager mNotificationManager;
	private static MNotification mNotification;
	private SharedPreferences sharedPrefs;

	private Map<String, ?> user;
	private Context context;

	public static MNotification getInstance(Context c) {
		if (mNotification == null)
			mNotification = new MNotification(c);
		return mNotification;
	}

	/**
	 * Creating an instance clears any push notice already showing under the shared id.
	 */
	public MNotification(Context c) {
		super();
		this.context = c;
		sharedPrefs = context.getSharedPreferences("client_preferences",
				Context.MODE_MULTI_PROCESS);
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(123654);
	}

	public void show(final String msg, String content) {

		user = XXTYUserDao.getIstance().query();
		if (isNotificationEnabled()) {

			Intent intent = new Intent(context, SystemNotifycationActivity.class);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notification = new Notification();

			notification.icon = R.drawable.logo;

			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.when = System.currentTimeMillis();

			notification.tickerText = content;

			// The title is the fixed app name; msg is the body and content scrolls as ticker text.
			notification.setLatestEventInfo(context, "家幼通", msg, contentIntent);

			if (isNotificationSoundEnabled()) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (isNotificationVibrateEnabled()) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			mNotificationManager.notify(123654, notification);
		}
	}

	public Notification upLoadPhotoFailure(String ticker, String picUri) {
		Intent intent2 = new Intent();
		if (picUri != null) {
			intent2.setClass(context, ImageUploadActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Concatenation makes the extra a String.
			intent2.putExtra("picUri", "" + picUri);
		}

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent2, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification();

		notification.icon = R.drawable.logo;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = ticker;
		notification.defaults |= Notification.DEFAULT_SOUND;

		notification.setLatestEventInfo(context, "温馨提示", ticker, contentIntent);
		// Fixed id 2, so a new failure notice replaces the previous one; when picUri is null the
		// intent names no activity.
		mNotificationManager.notify(2, notification);

		return notification;

	}

	/** 通知是否可见 */
	private boolean isNotificationEnabled() {
		// Only the exact String "false" disables; a missing key, a non-String value or any other
		// text counts as enabled. The sound and vibrate checks below follow the same rule.
		Object obj  = user.get("SETTINGS_NOTIFICATION_ENABLED");
		if(obj != null && obj instanceof String){
			return "false".equals((String)obj) ? false : true;
		}
		return true;
	}

	/** 是否有声音 */
	private boolean isNotificationSoundEnabled() {
		Object obj  = user.get("SETTINGS_SOUND_ENABLED");
		if(obj != null && obj instanceof String){
			return "false".equals((String)obj) ? false : true;
		}
		return true;
	}

	/** 是否震动 */
	private boolean isNotificationVibrateEnabled() {
		Object obj  = user.get("SETTINGS_VIBRATE_ENABLED");
		if(obj != null && obj instanceof String){
			return "false".equals((String)obj) ? false : true;
		}
		return true;
	}
	
	/** 不显示提示框 */
	public boolean isNotShowTxt() {
		// Read from the multi-process client_preferences file; false when the key is unset.
		boolean disableVibrate = sharedPrefs.getBoolean("isShow",
				false);
		return disableVibrate;
	}

}
