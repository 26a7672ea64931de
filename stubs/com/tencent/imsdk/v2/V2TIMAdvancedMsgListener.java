// Stand-in for Tencent IMSDK (native library + Tencent IM cloud): see IMCloud.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
    }

    public void onRecvMessageRevoked(String msgID) {
    }
}
