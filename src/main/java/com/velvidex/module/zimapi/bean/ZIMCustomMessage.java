package com.velvidex.module.zimapi.bean;

import com.tencent.imsdk.v2.V2TIMMessage;

/**
 * A message whose element is custom data.
 */
public class ZIMCustomMessage extends ZIMMessage {
    public ZIMCustomMessage(V2TIMMessage msg) {
        super(msg);
    }
}
