package com.qualara.lib.push.upush;

import android.content.Context;

import com.qualara.lib.push.PushConfigure;
import com.umeng.message.entity.UMessage;

public class UMessageHandler {

    /**
     * 处理友盟推送的消息
     */
    public static void handleUMessage(Context context, PushConfigure configure, UMessage msg) {
        // A null message is ignored, and so is a click before DYPush.init (a vendor notification
        // that cold-starts the app); otherwise the configured parser turns it into a URI for the
        // push handler.
        if (msg == null || configure == null) {
            return;
        }
        configure.getPushMsgHandler().onPushMsgHandler(context, configure.getUMessageParser().parseToUri(msg));
    }
}
