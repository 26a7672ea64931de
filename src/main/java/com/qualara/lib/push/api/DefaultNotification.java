/*
 * Fills a notification builder from a push message through a custom layout: the title, text, large
 * bitmap and small icon resource go into the view, and the builder gets the same small icon, the
 * ticker and auto-cancel.
 */
package com.qualara.lib.push.api;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import com.qualara.lib.push.R;
import com.qualara.lib.push.bean.NotifyMessage;

public class DefaultNotification implements INotificationCustomer {

    /**
     * 通知栏自定义样式：填充标题、内容、大Icon和小Icon
     */
    @Override
    public void customNotification(Context context, Notification.Builder builder, NotifyMessage message) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.dypush_notification_view);
        remoteViews.setTextViewText(R.id.notification_title, message.getTitle());
        remoteViews.setTextViewText(R.id.notification_text, message.getText());
        remoteViews.setImageViewBitmap(R.id.notification_large_icon, message.getImgBitmap());
        remoteViews.setImageViewResource(R.id.notification_small_icon, message.getSmallIconRes());
        builder.setContent(remoteViews)
                .setSmallIcon(message.getSmallIconRes())
                .setTicker(message.getTicker())
                .setAutoCancel(true);

        // Android 8.0及以上需要设置通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setChannelId exists only from Android 8.0, so the version check keeps older devices
            // from failing on this call.
            builder.setChannelId("upush_default");
        }
    }
}
