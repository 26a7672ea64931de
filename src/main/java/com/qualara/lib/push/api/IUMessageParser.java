/*
 * Turns a received push message into the Uri that routes its click.
 */
package com.qualara.lib.push.api;

import android.net.Uri;

import com.umeng.message.entity.UMessage;

public interface IUMessageParser {
    public Uri parseToUri(UMessage message);
}
