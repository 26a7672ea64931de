package com.galdador.downloadcenter.backgroundprocess.processprotecter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.log.L;
import com.galdador.downloadcenter.R;
import com.galdador.downloadcenter.backgroundprocess.RemoteBackgroundProcess;
import com.galdador.downloadcenter.backgroundprocess.Util.ReflectionHelper;

import junit.framework.Assert;

/**
 * 目标Service使用的前台Service堆栈辅助功能逻辑实现类,为了将前台service相关逻辑分到一个类,但该类不单独使用
 */
public class ServiceForegroundHelper {
    private final static String TAG = "ServiceForgroundUtil";
    private AssistServiceConnection mConnection;
    private Service mTargetService;
    private final String NOTIFY_CHANNEL_ID = "DY_download_center";
    // 目标服务的静态前台堆栈管理服务通知icon对应的res id名称
    private final String ID_NAME_NOTIFY_ICON = "ic_download_notify";
    // 目标服务的静态前台堆栈管理服务通知title对应的res id名称
    private final String ID_NAME_NOTIFY_TITLE = "download_center_notify_title";
    // 目标服务的静态前台堆栈管理服务通知desc对应的res id名称
    private final String ID_NAME_NOTIFY_DESC = "download_center_notify_content";

    /**
     * The process id is used as the notification id by both the target and the assist service.
     * Both must post under the same id.
     */
    private final int PID = android.os.Process.myPid();

    public ServiceForegroundHelper(Service service) {
        Assert.assertEquals(true, PID != 0);
        mTargetService = service;
    }

    /**
     * 启动目标前台服务的堆栈管理服务
     *
     * @param clazz 前台服务,用于显示常驻通知,18版本以上更优雅地实现常驻通知
     */
    public void startForeground(Class<? extends ForegroundAssistService> clazz) {
        if (null == mTargetService) {
            return;
        }

        // Below API 18 the target goes foreground at once. From 18 on it first binds the assist
        // service, and onServiceConnected finishes the work.
        if (Build.VERSION.SDK_INT < 18) {
            mTargetService.startForeground(PID, generateNotification());
        } else {
            // A null class on API 18+ returns without putting the target in foreground.
            if (null == clazz) {
                return;
            }

            // A call repeated before the connection completes binds again with the same connection
            // object.
            if (null == mConnection) {
                mConnection = new AssistServiceConnection();
            }
            Intent service = new Intent(mTargetService, clazz);
            mTargetService.bindService(service, mConnection, Service.BIND_AUTO_CREATE);
        }
    }

    /**
     * 终止目标前台服务的堆栈管理服务
     */
    public void stopForeground() {
        if (null != mTargetService) {
            L.debug(TAG, "stopForeground");
            mTargetService.stopForeground(true);
        }
    }

    public static void clearForegroundStatus(Service service) {
        if (null != service) {
            service.stopForeground(true);
        }
    }

    public void createNotificationChannel() {
        if (null == mTargetService) {
            return;
        }

        // Channels exist only from API 26, and notifications built there carry NOTIFY_CHANNEL_ID.
        // This channel must exist before startForeground is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFY_CHANNEL_ID, mTargetService.getString(R.string.download_center_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(mTargetService.getString(R.string.download_center_notification_channel_description));
            NotificationManager manager = (NotificationManager) mTargetService.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != manager) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    public void startForeground() {
        if (null == mTargetService) {
            return;
        }
        L.debug(TAG, "startForeground");
        mTargetService.startForeground(PID, generateNotification());
    }


    /**
     * 辅助服务连接对象
     */
    private class AssistServiceConnection implements ServiceConnection {

        @SuppressWarnings({"ConstantConditions", "deprecation"})
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.debug(TAG, "onServiceConnected");
            ForegroundAssistService.LocalBinder binder = (ForegroundAssistService.LocalBinder) service;
            ForegroundAssistService assistService = binder.getService();
            // Order matters here. Both services post under the same id, then the assist service
            // leaves foreground and removes its notification while the target stays foreground.
            // After that the binding is dropped and the connection cleared, so the next
            // startForeground(Class) builds a new one.
            assistService.startForeground(PID, generateNotification());
            mTargetService.startForeground(PID, generateNotification());// 提升本进程唯一的前台服务优先级
            assistService.stopForeground(true);
            mTargetService.unbindService(mConnection);
            mConnection = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.debug(TAG, "onServiceDisconnected");
        }
    }

    /**
     * 生成通知栏通知
     *
     * @return 系统设置通知
     */
    private Notification generateNotification() {
        Intent notificationIntent = new Intent(mTargetService, RemoteBackgroundProcess.class);
        PendingIntent pendingIntent = PendingIntent.getService(mTargetService, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(mTargetService);

        if (mTargetService != null) {
            builder.setContentTitle(mTargetService.getResources().getString(getIdentifier(ID_NAME_NOTIFY_TITLE, "string")));
            builder.setContentText(mTargetService.getResources().getString(getIdentifier(ID_NAME_NOTIFY_DESC, "string")));
            builder.setSmallIcon(getIdentifier(ID_NAME_NOTIFY_ICON, "drawable"));
        }
        builder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(NOTIFY_CHANNEL_ID);
        }
        Notification notification = builder.build();

        // The priority field is written through reflection on the built notification, and only on
        // API 16 and later.
        if (Build.VERSION.SDK_INT >= 16) {
            setReflectField(notification, "priority", android.app.Notification.PRIORITY_MIN);
        }

        return notification;
    }

    private void setReflectField(Object obj, String fieldName, Object value) {
        ReflectionHelper.setReflectField(obj, fieldName, value);
    }

    /**
     * 获取目标服务classPath中对应的resID
     *
     * @param type 该资源的类型（图片、String还是Res等）
     * @param name 查询的名称
     * @return 对应的资源ID
     */
    private int getIdentifier(String name, String type) {
        // Without a target service, -1 is returned as the resource id.
        if (mTargetService == null) {
            L.error(TAG, "getIdentifier error: mTargetService is null!");
            return -1;
        }
        int resId = mTargetService.getResources().getIdentifier(name, type, mTargetService.getPackageName());
        // A missing resource gives 0. It is reported through crashIfDebug and still returned to
        // the caller.
        if (resId <= 0) {
            CoreUtils.crashIfDebug("getIdentifier error: cannot find res(type=%s, name=%s)", type, name);
        }
        return resId;
    }

}
