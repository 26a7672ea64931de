package com.galdador.downloadcenter.backgroundprocess.processprotecter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalvenix.core.log.L;
import com.galdador.downloadcenter.backgroundprocess.RemoteBackgroundProcess;

/**
 * 系统广播监听的类
 */
public class BackgroundProcessBroadcastReveiver extends BroadcastReceiver {

    private static final String TAG = "BackgroundProcessBroadcastReveiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or context starts nothing.
        if (intent != null) {

            String action = intent.getAction();
            if (context != null) {
                // The action is mapped to broadcast_type: 1 connectivity, 2 power connected, 3
                // power disconnected, 0 anything else.
                int broadcastType = 0;
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    broadcastType = 1;
                } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                    broadcastType = 2;
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    broadcastType = 3;
                }
                // startService can throw, for example when background starts are refused. Any
                // failure is only logged, so onReceive never throws.
                try {
                    Intent serviceIntent = new Intent(context, RemoteBackgroundProcess.class);
                    serviceIntent.setAction(action);
                    // startType is always 1 when the start comes from this receiver.
                    serviceIntent.putExtra("startType", 1);
                    serviceIntent.putExtra("broadcast_type", broadcastType);
                    /* 安卓 Android 5.0 及以后的系统不允许 Service 直接或间接继承于 IntentService 的服务隐式启动，
                    举例 startService(new Intent("Action");
                    这种方式不行，必须通过 setPackage 方法设定具体的包名，或者通过 setComponent， 方法指定具体组件， 否则将会启动报错。*/
                    serviceIntent.setPackage(context.getPackageName());
                    context.startService(serviceIntent);
                    L.debug(TAG, "networkConnected ,start backgroundService");
                } catch (Throwable e) {
                    L.debug(TAG, "onReceive:" + e.toString());
                }
            }
        }
    }
}
