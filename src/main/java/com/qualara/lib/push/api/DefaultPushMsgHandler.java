/*
 * Handles a push click by opening the activity named in the push configuration, with the message's
 * Uri as the intent data.
 */
package com.qualara.lib.push.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qualara.lib.push.DYPush;

/**
 * 默认的推送消息跳转处理：打开配置中的Activity
 */
public class DefaultPushMsgHandler implements IPushMsgHandler {

    @Override
    public void onPushMsgHandler(Context context, Uri uri) {
        String handleActivityName = DYPush.getInstance().getPushConfigure().getHandleActivityName();
        // With no configured class name there is no target, so the click is logged and dropped.
        if (TextUtils.isEmpty(handleActivityName)) {
            Log.e("DefaultPushMsgHandler", "Empty handleActivityName");
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), handleActivityName);
        // The context may not be an Activity, and startActivity accepts that only with NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //设置页面跳转数据
        intent.setData(uri);
        context.startActivity(intent);
    }
}
