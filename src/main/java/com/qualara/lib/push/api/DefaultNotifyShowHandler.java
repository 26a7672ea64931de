/*
 * Default show rule: every received push message is shown as a notification.
 */
package com.qualara.lib.push.api;

import com.umeng.message.entity.UMessage;

public class DefaultNotifyShowHandler implements INotifyShowHandler {

    @Override
    public boolean isShowNotifyAfterPush(UMessage message) {
        return true;
    }
}
