package com.galdador.downloadcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

import com.galdador.downloadcenter.backgroundprocess.ContextManager;
import com.galdador.downloadcenter.backgroundprocess.RemoteBackgroundProcess;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper doing, as the host, Android's part that Robolectric does not: the process gets a
 * pid, the device is on wifi, and binding to the download center gets the binder of a created
 * RemoteBackgroundProcess, as from another process.
 */
public final class DownloadCenterHost {

    public static void start(Application app) {
        ShadowProcess.setPid(4242);
        setWifi(app, true);
        // each process starts with its own statics; in one test JVM the first one's would stay
        ContextManager.setApplicationContext(app);
        // the intent BgProcessBinder binds with (an intent of its own: the shadow's plain default is one for all)
        Intent intent = new Intent(app, RemoteBackgroundProcess.class).setAction(RemoteBackgroundProcess.class.getName());
        IBinder binder = Robolectric.buildService(RemoteBackgroundProcess.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), crossProcess(binder));
    }

    /**
     * A Messenger's binder as another process sees it: each message is parcelled on the way, as is
     * the Messenger it carries for replies, so the two sides share no Bundle.
     */
    private static IBinder crossProcess(IBinder target) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                data.enforceInterface("android.os.IMessenger");
                Message msg = data.readTypedObject(Message.CREATOR);
                if (msg.replyTo != null) {
                    msg.replyTo = new Messenger(crossProcess(msg.replyTo.getBinder()));
                }
                new Messenger(target).send(msg);
                return true;
            }
        };
    }

    public static void setWifi(Context app, boolean connected) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
    }
}
