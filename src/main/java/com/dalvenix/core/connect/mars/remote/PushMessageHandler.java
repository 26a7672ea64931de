package com.dalvenix.core.connect.mars.remote;

/**
 * Takes each push that the Mars service receives.
 */
public interface PushMessageHandler {
    void process(int cmdId, byte[] buffer);
}
