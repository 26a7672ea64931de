/*
 * Contract for routing a push click, given the Uri taken from the message.
 */
package com.qualara.lib.push.api;

import android.content.Context;
import android.net.Uri;

/**
 * 推送消息点击跳转逻辑
 */
public interface IPushMsgHandler {
    public void onPushMsgHandler(Context context, Uri uri);
}
