package com.qualara.lib.push.upush;

import android.content.Context;

import com.qualara.lib.push.PushConfigure;
import com.umeng.message.entity.UMessage;

public class UMessageHandler {

    /**
     * 处理友盟推送的消息
     */
    public static void handleUMessage(Context context, PushConfigure configure, UMessage msg) {
        // A null message is ignored; otherwise the configured parser turns it into a URI for the
        // push handler.
        if (msg == null) {
            return;
        }
        configure.getPushMsgHandler().onPushMsgHandler(context, configure.getUMessageParser().parseToUri(msg));
    }
}
