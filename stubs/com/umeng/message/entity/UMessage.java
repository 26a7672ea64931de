/*
 * Stand-in for Umeng push's message (com.umeng.message.entity.UMessage), built from the JSON that
 * the push service delivers: {"display_type", "body": {"builder_id", "title", "text", "ticker",
 * "after_open", "url", "custom"}}.
 */
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_URL = "go_url";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String display_type;
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    public String after_open;
    public String url;
    public String custom;

    private final JSONObject mRaw;

    /**
     * Only these keys are read here; Umeng's message also carries fields such as msg_id, activity
     * and extra.
     */
    public UMessage(JSONObject json) throws org.json.JSONException {
        mRaw = json;
        display_type = json.optString("display_type", "notification");
        JSONObject body = json.getJSONObject("body");
        builder_id = body.optInt("builder_id", 0);
        title = body.optString("title", null);
        text = body.optString("text", null);
        ticker = body.optString("ticker", null);
        after_open = body.optString("after_open", NOTIFICATION_GO_APP);
        url = body.optString("url", null);
        custom = body.optString("custom", null);
    }

    public JSONObject getRaw() {
        return mRaw;
    }
}
