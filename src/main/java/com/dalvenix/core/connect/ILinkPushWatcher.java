package com.dalvenix.core.connect;

import com.google.protobuf.nano.MessageNano;

import java.util.Map;

/**
 * Receives the pushes of the command ids it registered, decoded into the registered message class.
 */
public interface ILinkPushWatcher {
    void onPush(int cmdId, MessageNano message, Map<String, String> extra);
}
