package com.qualara.lib.push.api;

import android.net.Uri;

import com.umeng.message.entity.UMessage;

public class DefaultUMessageParser implements IUMessageParser {
    @Override
    public Uri parseToUri(UMessage message) {
        // A message without a url (go_activity, go_custom) gives no uri, so its click routes nothing.
        return message.url == null ? null : Uri.parse(message.url);
    }
}
