/*
 * Stand-in for Umeng push's message handler (com.umeng.message.UmengMessageHandler). The push
 * service hands an arrived message to handleMessage; a notification message is built by
 * getNotification and posted through NotificationManager on the "upush_default" channel, with a
 * content intent that brings a click back to the app's click handler (PushAgent).
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.umeng.message.entity.UMessage;

import java.util.concurrent.atomic.AtomicInteger;

public class UmengMessageHandler {
    public static final String CHANNEL_ID = "upush_default";
    private static final AtomicInteger sNotifyId = new AtomicInteger();

    public void handleMessage(Context context, UMessage msg) {
        if ("custom".equals(msg.display_type)) {
            return;
        }
        dealWithNotificationMessage(context, msg);
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Notification notification = getNotification(context, msg);
        int id = sNotifyId.incrementAndGet();
        Intent click = new Intent(PushAgent.ACTION_NOTIFICATION_CLICK)
                .setPackage(context.getPackageName())
                .putExtra(PushAgent.EXTRA_MESSAGE, msg.getRaw().toString());
        notification.contentIntent = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, notification);
    }

    public Notification getNotification(Context context, UMessage msg) {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        return builder.setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setSmallIcon(getSmallIconId(context, msg))
                .setAutoCancel(true)
                .build();
    }

    /** No picture is fetched for a message: the large icon stays empty. */
    public Bitmap getLargeIcon(Context context, UMessage msg) {
        return null;
    }

    /**
     * The drawable "umeng_push_notification_default_small_icon" of the resource package, else the
     * app's icon.
     */
    public int getSmallIconId(Context context, UMessage msg) {
        String pkg = PushAgent.getInstance(context).getResourcePackageName();
        int id = context.getResources().getIdentifier("umeng_push_notification_default_small_icon", "drawable",
                pkg == null ? context.getPackageName() : pkg);
        return id != 0 ? id : context.getApplicationInfo().icon;
    }
}
