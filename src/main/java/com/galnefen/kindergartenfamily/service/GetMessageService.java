/*
 * Runs as a foreground service that polls the server for push messages once a minute and shows a
 * notification for each one not yet stored. A daemon Timer posts message 1 to a Handler created in
 * onCreate, so getMessage() runs on the thread that created the service. onStartCommand supplies
 * the userId and kindId that polling needs, and no request is sent until both are set. When
 * destroyed, the service broadcasts the login action so PushMessageReceiver can start it again.
 */
package com.galnefen.kindergartenfamily.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.galnefen.kindergartenfamily.common.http.Client;
import com.galnefen.kindergartenfamily.dao.NotificationDao;
import com.galnefen.kindergartenfamily.push.MNotification;
import com.galnefen.kindergartenfamily.ui.MainActivity;
import com.galnefen.kindergartenfamily.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageService extends Service {
	private String userid = null;
	private TimerTask task;
	private Timer timer;
	private String kindFlag = null;
	private Handler handler;
	public static final String XXTY_PUSH_NOTIFY = "XXTY_PUSH_NOTIFY";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		@SuppressWarnings("deprecation")
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, MainActivity.class), 0);

		CharSequence text = getResources().getString(
				R.string.service_running_background);
		Notification notification = new Notification(R.drawable.app_icon,
				text, System.currentTimeMillis());
		notification.setLatestEventInfo(this, getResources().getString(
				R.string.app_name), text, contentIntent);
		// The foreground notice uses id 1, separate from the ids MNotification uses.
		startForeground(1, notification);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					getMessage();
				}
			}
		};
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}};
		timer = new Timer(true);
		// Repeats every 60 s after a 1 s delay; the daemon flag means the timer thread does not
		// keep the process alive.
		timer.schedule(task, 1000, 60000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			userid = intent.getStringExtra("userId");
			kindFlag = intent.getStringExtra("kindId");
		} else {
			// A null intent comes from the system restarting a sticky service, so the ids are read
			// back from the loginInfo preferences instead.
			userid = getSharedPreferences("loginInfo", MODE_PRIVATE).getString(
					"userId", null);
			kindFlag = getSharedPreferences("loginInfo", MODE_PRIVATE)
					.getString("kindId", null);
		}
		// 1 is START_STICKY: the system recreates the service after a kill and calls this again
		// with a null intent.
		return 1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel stops further ticks; purge drops the cancelled task from the timer's queue.
		timer.cancel();
		timer.purge();
		Intent recever = new Intent();
		recever.setAction("FAMILY.COM.LOGINSUCCESS.POST");
		recever.putExtra("msg", "loginActivity");
		sendBroadcast(recever);
	}

	private void getMessage() {
		if (userid != null && kindFlag != null) {
			RequestParams params = new RequestParams();
			params.put("userId", userid);
			params.put("kindId", kindFlag);
			AsyncHttpClient client = new AsyncHttpClient();
			Client.post("findPnMessage", params, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode,
						org.json.JSONObject response) {
					super.onSuccess(statusCode, response);
					Log.i("response-->", "-->" + response);
					try {
						// Any status other than 1 is ignored; a JSONException on one item skips
						// every item after it in this batch, while items already stored remain.
						if (response.getInt("m_istatus") == 1) {
							JSONArray ja = response.getJSONArray("m_object");
							com.galnefen.kindergartenfamily.common.bean.Notification no = null;
							List<com.galnefen.kindergartenfamily.common.bean.Notification> noList = new ArrayList<com.galnefen.kindergartenfamily.common.bean.Notification>();
							noList.clear();
							StringBuffer sb = null;
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								no = new com.galnefen.kindergartenfamily.common.bean.Notification();
								no.setNotifyId(jo.getString("PNID"));
								no.setMessage(jo.getString("PNCONTENT"));
								no.setMtime(jo.getString("PNENTERDATE"));
								no.setSender(jo.getString("PNSENDER"));
								no.setTitle(jo.getString("PNTITLE"));
								no.setType(0);
								// For STATUS "1" the file URLs are joined with a '#' after each,
								// e.g. two files a and b give "a#b#"; the buffer is reused across
								// items by clearing it.
								if (jo.getString("STATUS").equals("1")) {
									if (sb == null) {
										sb = new StringBuffer();
									} else {
										sb.delete(0, sb.length());
									}
									JSONArray jsona = jo.getJSONArray("FILES");
									for (int j = 0; j < jsona.length(); j++) {
										JSONObject oj = jsona.getJSONObject(j);
										sb.append(oj.getString("FILEURL") + "#");
									}
									no.setImageURL(sb.toString() + "");
								}
								no.setUserid(userid);
								// The id check makes repeated polls idempotent: a message already
								// in the database is neither re-added nor re-notified, and a
								// notice is shown only when the insert succeeds.
								if (!NotificationDao.init(GetMessageService.this)
										.containsId(no.getNotifyId())) {
									if (NotificationDao.init(
											GetMessageService.this).add(no)) {
										MNotification bar = new MNotification(GetMessageService.this);
										bar.show(no.getTitle(),no.getMessage());
									}
								}

							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// A failed request is only passed to the base handler; the next timer tick tries
				// again.
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
				};

			});

		}
	}
	

}
