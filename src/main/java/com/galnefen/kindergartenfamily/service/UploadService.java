/*
 * Drives an ImageUploadTaskQueue one task at a time while a persistent notification is shown. Each
 * start command, and each connected NetworkStateEvent, calls excuteNext, which starts the head
 * task unless one is already running. Progress and success are reposted on the EventBus, and a
 * success removes the task and starts the next. When the queue is empty the notification is
 * cancelled and the service stops.
 */
package com.galnefen.kindergartenfamily.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galnefen.kindergartenfamily.event.NetworkStateEvent;
import com.galnefen.kindergartenfamily.event.ProgressEvent;
import com.galnefen.kindergartenfamily.event.UploadSuccessEvent;
import com.galnefen.kindergartenfamily.service.upload.ImageUploadTaskQueue;
import com.galnefen.kindergartenfamily.service.upload.SingleTaskCallback;
import com.galnefen.kindergartenfamily.service.upload.Task;
import com.galnefen.kindergartenfamily.ui.PhotoUploadProcessActivity;
import com.galnefen.kindergartenfamily.ui.R;

import de.greenrobot.event.EventBus;

public class UploadService extends Service {
	private ImageUploadTaskQueue imageUploadTaskQueue;
	private EventBus bus;

	/**
	 * True while a task is in flight; success, failure or a lost connection clears it so
	 * excuteNext can start again.
	 */
	private boolean running;
	/**
	 * Only the callback of the most recently started task may act on success, so callbacks from an
	 * earlier attempt are ignored.
	 */
	private SingleTaskCallback currentCallback;
	private static NotificationManager notificationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notify0(getResources().getString(R.string.app_name), "正在上传照片，点击查看进度");
		imageUploadTaskQueue = ImageUploadTaskQueue.create(this);
		bus = EventBus.getDefault();
		bus.register(this);
	}

	private void notify0(String title, String content) {
		Notification notification = new Notification();
		notification.icon = R.drawable.app_icon;
		notification.flags |= Notification.FLAG_NO_CLEAR;
		// R.string.app_name is both the notification id and the request code; excuteNext cancels
		// by the same id.
		notification.flags|= Notification.FLAG_ONGOING_EVENT;

		Intent i = new Intent(this, PhotoUploadProcessActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this,
				R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(this, title, content, pendingIntent);
		notificationManager.notify(R.string.app_name, notification);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		excuteNext();
		return START_STICKY;
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(NetworkStateEvent e) {
		if (e.isConnected) {
			excuteNext();
		} else {
			// Losing the network only releases the flag; the task stays queued and restarts on the
			// next connected event.
			running = false;
		}
	}

	private void excuteNext() {
		System.out.println("excuteNext");
		if (!running) {
			Task<SingleTaskCallback> task = imageUploadTaskQueue.peek();
			if (task != null) {
				running = true;
				SingleTaskCallback callback = new SingleTaskCallback() {
					@Override
					public void onUpload(String localPath, int progress) {
						bus.post(new ProgressEvent(localPath, progress));
					}

					@Override
					public void onSuccess(String localPath) {
						if (currentCallback != this) {
							return;
						}
						running = false;
						// The head is taken with peek and removed only here, after success.
						imageUploadTaskQueue.remove();
						bus.post(new UploadSuccessEvent());
						excuteNext();
					}

					@Override
					public void onFailed(String localPath) {
						System.out.println(localPath + ":onFailed");
						// A failure leaves the task at the head; it is retried on the next start
						// command or connected event.
						if (currentCallback == this) {
							running = false;
						}
					}

				};
				currentCallback = callback;
				task.excute(callback);
			} else {
				// An empty queue ends the run: the ongoing notification is removed before
				// stopping.
				notificationManager.cancel(R.string.app_name);
				UploadService.this.stopSelf();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops bus events from reaching the destroyed service.
		bus.unregister(this);
	}

}
