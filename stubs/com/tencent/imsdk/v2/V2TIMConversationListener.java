// Stand-in for Tencent IMSDK (native library + Tencent IM cloud): see IMCloud.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationListener {
    public void onSyncServerStart() {
    }

    public void onSyncServerFinish() {
    }

    public void onSyncServerFailed() {
    }

    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
