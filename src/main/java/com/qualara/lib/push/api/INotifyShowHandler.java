/*
 * Decides, for each received push message, whether to display a notification.
 */
package com.qualara.lib.push.api;

import com.umeng.message.entity.UMessage;

public interface INotifyShowHandler {
    public boolean isShowNotifyAfterPush(UMessage message);
}
