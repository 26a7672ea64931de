/*
 * Builds a NotifyMessage from a Umeng message, copying its title, text and ticker and asking the
 * given Umeng handler for the large icon bitmap and the small icon id.
 */
package com.qualara.lib.push.upush;

import android.content.Context;

import com.qualara.lib.push.bean.NotifyMessage;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class UPushUtils {

    /**
     * msg and umengHandler must be non-null, since fields and methods are read from both directly.
     */
    public static NotifyMessage parseMessage(Context context, UmengMessageHandler umengHandler, UMessage msg) {

        NotifyMessage notifyMessage = new NotifyMessage();
        notifyMessage.setTitle(msg.title);
        notifyMessage.setText(msg.text);
        notifyMessage.setTicker(msg.ticker);
        notifyMessage.setImgBitmap(umengHandler.getLargeIcon(context, msg));

        notifyMessage.setSmallIconRes(umengHandler.getSmallIconId(context, msg));

        return notifyMessage;
    }
}
