/*
 * Reads the deep_link string from a push message's custom JSON payload and returns it as a Uri.
 */
package com.qualara.lib.push.api;

import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessageDeepLinkParser implements IUMessageParser {
    @Override
    public Uri parseToUri(UMessage message) {
        String extra = message.custom;
        String deepLink = "";
        if (!TextUtils.isEmpty(extra)) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(extra);
                deepLink = obj.getString("deep_link");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Empty or malformed custom data, or a missing key, leaves deepLink empty, so a non-null
        // empty Uri is returned.
        return Uri.parse(deepLink);
    }
}
