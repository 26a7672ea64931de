/*
 * Hook that customizes a notification builder from a parsed push message before the notification
 * is built.
 */
package com.qualara.lib.push.api;

import android.app.Notification;
import android.content.Context;

import com.qualara.lib.push.bean.NotifyMessage;

public interface INotificationCustomer {
    public void customNotification(Context context, Notification.Builder builder, NotifyMessage message);
}
