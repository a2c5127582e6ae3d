/*
 * Posts status-bar notifications for messages. notify turns the model's sound and vibrate settings
 * into notification defaults, wraps the given Intent in a PendingIntent and posts it under a
 * numeric id parsed from the string id; cancelNotificaton removes a notification by tag and that
 * id.
 */
package com.galnefen.kindergartenfamily.ui.hx;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.galnefen.kindergartenfamily.ui.R;

/**
 * 环信消息的通知栏提示：每类消息一个通知编号 ("0" 聊天, "1" 园所通知, "2" 系统通知, "3" 与我相关,
 * "4" 版本更新, "5" 反馈回复, "9" 周计划, "10" 食谱)，按设置响铃、震动
 */
public class HXNotifier {

    private final Context appContext;
    private final HXDefaultModel model;
    private final NotificationManager notificationManager;

    public HXNotifier(Context context, HXDefaultModel model) {
        this.appContext = context.getApplicationContext();
        this.model = model;
        this.notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 显示 (或更新) 编号为 id 的通知，点击打开 intent
     */
    public void notify(String id, String text, Intent intent) {
        // These are bit flags: with both settings on, defaults is DEFAULT_SOUND | DEFAULT_VIBRATE;
        // with both off it stays 0, which gives a silent notification.
        int defaults = 0;
        if (model.getSettingMsgSound()) {
            defaults |= android.app.Notification.DEFAULT_SOUND;
        }
        if (model.getSettingMsgVibrate()) {
            defaults |= android.app.Notification.DEFAULT_VIBRATE;
        }
        // The parsed id serves as both the request code and the notification id, so each category
        // gets its own PendingIntent, and a new message for id "1" replaces the earlier
        // notification 1. FLAG_UPDATE_CURRENT puts the new intent's extras in place. A non-numeric
        // id makes parseInt throw NumberFormatException.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, Integer.parseInt(id), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(appContext.getString(R.string.app_name))
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(defaults)
                .setContentIntent(pendingIntent);
        // It is posted with a null tag, so cancelling it needs a null tag and the same id.
        notificationManager.notify(null, Integer.parseInt(id), builder.build());
    }

    /**
     * 取消编号为 id 的通知
     */
    public void cancelNotificaton(String id, String tag) {
        notificationManager.cancel(tag, Integer.parseInt(id));
    }
}
