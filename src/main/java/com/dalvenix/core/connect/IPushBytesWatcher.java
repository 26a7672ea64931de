package com.dalvenix.core.connect;

import java.util.Map;

/**
 * Receives pushes undecoded: the command id the link carried, the buffer, and the command id,
 * body and context unwrapped from it.
 */
public interface IPushBytesWatcher {
    void onPush(int rawCmdId, byte[] rawBuffer, int cmdId, byte[] bytes, Map<String, String> context);
}
