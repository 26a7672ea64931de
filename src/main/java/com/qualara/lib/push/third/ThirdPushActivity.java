/*
 * Receives a push payload through the Umeng notification-click activity's onMessage callback,
 * reading the JSON in the "body" extra into a UMessage. The message is posted to a handler created
 * in onCreate rather than processed inline. The handler confirms the message type and that the
 * activity is still reachable, passes the message with DYPush's configuration to UMessageHandler,
 * then finishes the activity. onDestroy removes any message still queued.
 */
package com.qualara.lib.push.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qualara.lib.push.DYPush;
import com.qualara.lib.push.PushConfigure;
import com.qualara.lib.push.upush.UMessageHandler;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ThirdPushActivity extends UmengNotifyClickActivity {

    private static final int MESSAGE_ONE = 0x1;

    private UMessage mMsg;

    private HandlerOnMessage mHandlerOnMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandlerOnMessage = new HandlerOnMessage(this);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        // A missing or empty body does nothing, and the activity stays open.
        String message = intent.getStringExtra("body");
        if (!TextUtils.isEmpty(message)) {
            try {
                mMsg = new UMessage(new JSONObject(message));
                // The handler was built on the thread that ran onCreate, so the work below runs
                // there, after onMessage returns.
                Message msg = new Message();
                msg.obj = mMsg;
                msg.what = MESSAGE_ONE;
                mHandlerOnMessage.sendMessage(msg);

            } catch (Exception e) {
                // Malformed JSON closes the activity without forwarding anything.
                finish();
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mHandlerOnMessage) {
            // Drops a queued payload so it is not forwarded once the activity is destroyed.
            mHandlerOnMessage.removeMessages(MESSAGE_ONE);
            mHandlerOnMessage = null;
        }
    }


    /**
     * True only when the message is MESSAGE_ONE, carries a UMessage, and the weakly held activity
     * has not been collected.
     */
    private static boolean checkHandle(Message msg, WeakReference<Activity> weakActivity) {
        return MESSAGE_ONE == msg.what && null != weakActivity &&
                null != weakActivity.get()
                && msg.obj instanceof UMessage;

    }

    private class HandlerOnMessage extends Handler {

        private WeakReference<Activity> mWeakActivity;

        private HandlerOnMessage(Activity activity) {
            mWeakActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (checkHandle(msg, mWeakActivity)) {
                UMessage source = (UMessage) msg.obj;
                PushConfigure configure = DYPush.getInstance().getPushConfigure();

                UMessageHandler.handleUMessage(mWeakActivity.get(), configure, source);

                // Finishing right after forwarding means this activity only relays the click and
                // never shows its own screen.
                mWeakActivity.get().finish();
            }
            super.handleMessage(msg);
        }
    }
}
