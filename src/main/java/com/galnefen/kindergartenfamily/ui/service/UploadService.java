/*
 * Runs queued uploads one at a time as a started service. Each start command and each
 * NetworkStateEvent calls excuteNext, which peeks the oldest task from UploadTaskQueue and runs it
 * unless one is already running. A success removes the task, posts a success event and chains to
 * the next task. A failure only clears the running flag, so the same task is retried on the next
 * start or network change. An ongoing notification that opens UploadProgressActivity is shown when
 * a task starts; once the queue is found empty it is cancelled with a toast and an
 * UploadCompleteEvent, and the service stops itself.
 */
package com.galnefen.kindergartenfamily.ui.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.galnefen.kindergartenfamily.ui.R;
import com.galnefen.kindergartenfamily.ui.activity.UploadProgressActivity;
import com.galnefen.kindergartenfamily.ui.busevent.NetworkStateEvent;
import com.galnefen.kindergartenfamily.ui.busevent.UploadCompleteEvent;
import com.galnefen.kindergartenfamily.ui.busevent.UploadSuccessEvent;
import com.galnefen.kindergartenfamily.ui.busevent.UploadingEvent;
import com.galnefen.kindergartenfamily.ui.service.upload.Callback;
import com.galnefen.kindergartenfamily.ui.service.upload.Task;
import com.galnefen.kindergartenfamily.ui.service.upload.UploadTaskQueue;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

/**
 * 上传服务
 * 依次执行上传队列(UploadTaskQueue)中的任务,队列添加任务后启动,网络状态变化时继续执行,队列为空时停止。
 */
public class UploadService extends Service {
    /**
     * Prevents a second task from starting while a callback is pending; it is set before excute
     * and cleared in onSuccess and onFailed.
     */
    private boolean running;
    private static NotificationManager nm;
    /**
     * Ensures the notification is posted once per batch and that completion is announced only if
     * it was posted.
     */
    private boolean isNotified;
    private UploadTaskQueue imageUploadTaskQueue;//上传队列

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Needed for onEventMainThread to receive network events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        imageUploadTaskQueue = UploadTaskQueue.create(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        excuteNext();
        // START_STICKY lets the system recreate the killed service; the restart runs excuteNext
        // again and resumes from the persisted queue.
        return START_STICKY;
    }

    private void notify(String title, String text) {
        Notification notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        // Makes the notification ongoing and not clearable by the user; only the cancel in
        // excuteNext removes it.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        Intent intent = new Intent(this, UploadProgressActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The app_name resource id serves as both request code and notification id, so repeated
        // calls replace one notification, which is later cancelled by the same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(this, title, text, pendingIntent);
        nm.notify(R.string.app_name, notification);
    }

    /**
     * 当发生网络状态变化时,该通知执行上传动作
     *
     * @param event 网络状态
     */
    public void onEventMainThread(NetworkStateEvent event) {
        excuteNext();
    }

    /**
     * 执行队列中的下一个任务,队列为空时停止服务
     */
    private void excuteNext() {
        if (running)
            return;
        final Task<Callback> task = imageUploadTaskQueue.peek();

        if (task != null) {
            if (!isNotified) {
                notify(getResources().getString(R.string.app_name), "正在上传照片，点击查看进度");
                isNotified = true;
            }
            running = true;
            task.excute(new Callback() {

                @Override
                public void onUpload(String key, int progress) {
                    EventBus.getDefault().post(new UploadingEvent(key, progress));
                }

                @Override
                public void onSuccess(String key) {
                    Timber.e("onSuccess key:%s", key);
                    // The task is removed before posting, so the event's count excludes it; for
                    // example, 3 queued leaves 2.
                    imageUploadTaskQueue.remove(key);
                    EventBus.getDefault().post(new UploadSuccessEvent(key, imageUploadTaskQueue.size()));
                    // Cleared before chaining, otherwise the call below would return at once.
                    running = false;
                    excuteNext();
                }

                @Override
                public void onFailed(String key) {
                    // The task stays queued and nothing chains, so it waits for the next start
                    // command or network change.
                    running = false;
                    Timber.e("onFailed key:%s", key);
                }
            });
        } else {
            if (isNotified) {
                nm.cancel(R.string.app_name);
                isNotified = false;
                Toast.makeText(this, "上传完成!", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new UploadCompleteEvent());
            }
            // Also reached when a start finds the queue already empty and no notification was
            // posted.
            stopSelf();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
