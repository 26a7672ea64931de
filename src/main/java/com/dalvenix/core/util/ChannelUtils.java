package com.dalvenix.core.util;

import android.content.Context;

public class ChannelUtils {

    /**
     * The build channel, from the application meta-data CHANNEL; empty when absent.
     */
    public static String getChannel(Context context) {
        String channel = ResourceUtils.getMetaValue(context, "CHANNEL");
        return channel == null ? "" : channel;
    }
}
