package com.dalvenix.core.connect;

import com.google.protobuf.nano.MessageNano;

import java.util.Map;

/**
 * Like ILinkPushWatcher, and also told the class the message was decoded into.
 */
public interface IPushWithClazzWatcher {
    void onPush(int cmdId, Class clazz, MessageNano message, Map<String, String> context);
}
