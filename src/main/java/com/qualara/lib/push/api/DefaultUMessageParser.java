package com.qualara.lib.push.api;

import android.net.Uri;

import com.umeng.message.entity.UMessage;

public class DefaultUMessageParser implements IUMessageParser {
    @Override
    public Uri parseToUri(UMessage message) {
        // Uses the message url as is, without checking it.
        return Uri.parse(message.url);
    }
}
