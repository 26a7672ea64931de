/*
 * Client-side sender to one background service. Messages are queued and then flushed through a
 * binder connection that every dispatcher in the process shares. When the binder reports a
 * connection, each dispatcher first sends REGISTER with its own reply Messenger and service id,
 * and then drains its queue. When the binder reports a failure, the queued messages are handed to
 * onMsgsSendErrored. Replies come in on the handler and go to handleCallBackMessage. cleanUpOnExit
 * detaches the dispatcher and sends UNREGISTER if the binder is still connected.
 */
package com.galdador.downloadcenter.backgroundprocess.services;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.dalvenix.core.log.L;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.MessageDef;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class AbstractMessageDispater implements BgProcessBinder.IServiceBinderListener {

    public static final String TAG = "AbstractMessageDispater";
    private final LinkedList<Message> mWaitingMsgList = new LinkedList<>();
    /**
     * This uses the no-argument Handler constructor. The thread that constructs the dispatcher
     * must therefore have a Looper, and replies are handled on that thread.
     */
    private final Handler mHandler = new ServerMessengerHandler();
    private final Messenger mClientMessenger = new Messenger(mHandler);
    /**
     * The field is static, so one binder serves all dispatchers. It keeps the Context of the first
     * dispatcher constructed.
     */
    private static BgProcessBinder sBgProcessBinder;
    private int mRemoteServiceRetryCount = 2;
    private int mServiceId;

    public AbstractMessageDispater(Context context, int serviceId) {

        mServiceId = serviceId;
        if (sBgProcessBinder == null) {
            sBgProcessBinder = new BgProcessBinder(context);
        }

        // The connection starts at once unless it is already up or in progress.
        if (!sBgProcessBinder.isConnected() && !sBgProcessBinder.isConnecting()) {
            sBgProcessBinder.startRemoteProcessService();
        }

        sBgProcessBinder.addBinderListener(this);
    }

    public void sendMessage(Message message) {
        if (message == null) {
            return;
        }

        // The message is queued first, so it is kept if the connection is not ready.
        // handleMessageQueue then either sends it or starts a connection.
        mWaitingMsgList.addLast(message);
        handleMessageQueue();
    }

    private void sendInitMessage(Message message) {
        sBgProcessBinder.sendMessage(message);
    }

    private void handleMessageQueue() {

        L.debug(TAG, "handleMessageQueue, connected:%b", sBgProcessBinder.isConnected());
        if (sBgProcessBinder.isConnected()) {
            while (!this.mWaitingMsgList.isEmpty() && sBgProcessBinder.isConnected()) {
                Message message = this.mWaitingMsgList.remove();
                // A failed send puts the message back at the front, which keeps its order. A
                // failed send leaves the binder not connected, so the loop then stops.
                if (!sBgProcessBinder.sendMessage(message)) {
                    mWaitingMsgList.addFirst(message);
                }
            }
        } else {
            // Only an idle binder is restarted. While one is waiting, messages stay queued until
            // onServiceConnectioned drains them.
            if (sBgProcessBinder.isDisconnected()) {
                sBgProcessBinder.startRemoteProcessService();
            }
        }
    }

    private void notifySendMsgError() {

        if (mWaitingMsgList.isEmpty()) {
            return;
        }

        // The queue is copied and cleared before the callback. The subclass gets each waiting
        // message once, and the next connection starts with an empty queue.
        ArrayList<Message> errorMsgs = new ArrayList<>();
        errorMsgs.addAll(mWaitingMsgList);
        mWaitingMsgList.clear();
        onMsgsSendErrored(errorMsgs);

    }

    protected abstract void onMsgsSendErrored(ArrayList<Message> messageList);

    protected abstract void handleCallBackMessage(Message message);

    @Override
    public void onServiceConnectioned() {
        // REGISTER goes straight to the binder, not through the queue, so it is sent before any
        // queued message.
        Message message = createBaseMessage();
        message.what = MessageDef.ClientSendMessage.REGISTER;
        message.replyTo = mClientMessenger;
        sendInitMessage(message);
        handleMessageQueue();
    }

    @Override
    public void onServiceDisconnected() {
        notifySendMsgError();
    }

    public void cleanUpOnExit() {

        // The listener is detached first, so later connect or disconnect events no longer reach
        // this dispatcher. When the binder is not connected, no UNREGISTER is sent.
        sBgProcessBinder.removeBinderListener(this);
        if (sBgProcessBinder.isConnected()) {
            Message message = createBaseMessage();
            message.what = MessageDef.ClientSendMessage.UNREGISTER;
            message.replyTo = mClientMessenger;
            sBgProcessBinder.sendMessage(message);
        }
    }

    private Message createBaseMessage() {
        Message message = Message.obtain();
        // arg1 carries the service id on each message this class builds.
        message.arg1 = mServiceId;
        return message;
    }

    private class ServerMessengerHandler extends Handler {

        public ServerMessengerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            L.debug(TAG, "bgprocess:AbstractMessageDispater", "handleMessage:" + msg.toString());
            handleCallBackMessage(msg);
        }
    }

}
