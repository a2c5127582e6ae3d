/*
 * Starts or stops the background message service through the App's service manager in response to
 * boot, login, logout and connectivity broadcasts.
 */
package com.galnefen.kindergartenfamily.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnefen.kindergartenfamily.App;

/**
 * @Descriptio :开机启动广播<br>
 *             1.判断当前对应的的Service是否在开启广播的同时启动, <br>
 *             2.判断当前对应的的Service是否在其用户登出时关闭
 */
public class PushMessageReceiver extends BroadcastReceiver {
	private static int loginCount = 0;
	 
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Boot and login both try to start the service; GetMessageService sends the login action
		// again when it is destroyed, which restarts it here while the user stays logged in.
		if (action.equals(Intent.ACTION_BOOT_COMPLETED)
				|| action.equals("FAMILY.COM.LOGINSUCCESS.POST")) {
			startService(context);
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager con = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
			boolean internet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();

			// A Wi-Fi or mobile link that is connected or still connecting keeps the service
			// running; with neither, it is stopped.
			if (wifi || internet) {
				startService(context);
			} else {
				stopService(context);
			}
		} else if (action.equals("FAMILY.COM.LOGOUTSUCCESS")) {
			stopService(context);
		}
	}

	/**
	 * 启动服务
	 */
	private void startService(Context context) {
		// Starting is skipped unless the loginInfo flag isLogined is true; stopping has no such
		// check.
		SharedPreferences pref = context.getSharedPreferences("loginInfo", 0);
		boolean flag = pref.getBoolean("isLogined", false);
		if (flag)
			App.getInstance().getmServiceManager().startService();
	}

	private void stopService(Context context) {
		App.getInstance().getmServiceManager().stopService();
	}
	
}
