/*
 * Base for the services that run in the background process. It keeps the reply Messengers of
 * clients, adding one on REGISTER and dropping one on UNREGISTER, and it sends messages on to all
 * of them. Subclasses extend handleMessage and get a broadcast hook and a destroy hook. Each
 * instance carries a numeric service id and the host listener it was built with.
 */
package com.galdador.downloadcenter.backgroundprocess.services;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.dalvenix.core.log.L;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.MessageDef;

import java.util.ArrayList;

public abstract class AbstractBackgroundService {

    private final static String TAG = "bgprocess:AbstractBackgroundService";
    /**
     * A Messenger appears here at most once, because REGISTER skips one that is already present.
     */
    private final ArrayList<Messenger> mClientMessengers = new ArrayList<>();
    private final int mServiceId;
    protected IBackgroundProcessListener mProcessListener;


    public AbstractBackgroundService(int id, IBackgroundProcessListener listener) {
        mServiceId = id;
        mProcessListener = listener;
    }

    public void handleMessage(Message message) {

        if (message == null) {
            return;
        }

        int what = message.what;
        if (what == MessageDef.ClientSendMessage.REGISTER) {
            // A message without replyTo is ignored. A second REGISTER from the same Messenger adds
            // nothing.
            if (message.replyTo != null && !mClientMessengers.contains(message.replyTo)) {
                mClientMessengers.add(message.replyTo);
            }
        } else if (what == MessageDef.ClientSendMessage.UNREGISTER) {
            if (message.replyTo != null && mClientMessengers.contains(message.replyTo)) {
                mClientMessengers.remove(message.replyTo);
            }
        }
    }

    public void handleBroadcastEvent(Intent intent) {
    }

    public final int getServiceId() {
        return mServiceId;
    }

    public void onDestroy() {
    }

    protected void sendMessageToClients(Message message) {

        if (message == null) {
            return;
        }

        // The loop walks backwards, so removing index i after a failure does not shift the entries
        // still to be visited. A client whose send throws RemoteException is dropped, and the
        // remaining clients still get the message.
        for (int i = mClientMessengers.size() - 1; i >= 0; i--) {
            try {
                mClientMessengers.get(i).send(message);
            } catch (RemoteException e) {
                L.debug(TAG, "service id:" + getServiceId() + " Client Messenger is not here, remove it");
                mClientMessengers.remove(i);
            }
        }
    }

}
