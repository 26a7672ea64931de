package com.galdador.downloadcenter.backgroundprocess.processprotecter;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 提升后台进程存活概率的辅助service
 *
 * 用于支持API18以上版本的系统对于前台Service的防护策略（需要声明额外的前台Service）
 * 通过android.app.Service.startForeground(int, Notification)和
 * android.app.Service.stopForeground(boolean)方法启动通知栏常驻
 * 通知，通知的id需要和相应的Service保持一致。
 */
public class ForegroundAssistService extends Service {
    /**
     * The binder hands out this very instance, so the cast in a bound caller works only within the
     * same process.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /**
     * 辅助服务托管器
     */
    public class LocalBinder extends Binder {
        /**
         * 获取服务的管理器对象
         * @return 辅助服务托管器
         */
        public ForegroundAssistService getService() {
            return ForegroundAssistService.this;
        }
    }
}
