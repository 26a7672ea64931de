// Stand-in for Tencent IMSDK (native library + Tencent IM cloud): see IMCloud.
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    public void addConversationListener(V2TIMConversationListener listener) {
        listeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        listeners.remove(listener);
    }

    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        String me = IMCloud.me(callback);
        if (me != null) {
            IMCloud.get().conversations(me, nextSeq, count, callback);
        }
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String me = IMCloud.me(callback);
        if (me != null) {
            IMCloud.get().deleteConversation(me, conversationID, callback);
        }
    }

    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        String me = IMCloud.me(callback);
        if (me != null) {
            IMCloud.get().draft(me, conversationID, draftText, callback);
        }
    }
}
