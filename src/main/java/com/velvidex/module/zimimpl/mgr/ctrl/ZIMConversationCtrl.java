/*
 * Presents the conversation API to the app and delegates listing, listeners, deletion, drafts and
 * reload to TencentConverstaionCtrlImpl. clearConversation adds a server step for one-to-one
 * conversations: it gets the chat message controller through the ZIMManager singleton, clears the
 * friend's history on the server, and only on success clears the local conversation. Group IDs and
 * c2c IDs that cannot be parsed skip the server step. The Handler constructor argument is not
 * stored.
 */
package com.velvidex.module.zimimpl.mgr.ctrl;

import android.os.Handler;
import android.text.TextUtils;

import com.dalvenix.core.log.L;
import com.tencent.imsdk.TIMConversationType;
import com.velvidex.module.zimapi.IZIMConversationCtrl;
import com.velvidex.module.zimapi.bean.ZIMConversationResult;
import com.velvidex.module.zimapi.callback.ZIMCallback;
import com.velvidex.module.zimapi.callback.ZIMConversationListener;
import com.velvidex.module.zimapi.callback.ZIMValueCallback;
import com.velvidex.module.zimimpl.ZIMManager;
import com.velvidex.module.zimimpl.core.tencent.TencentConverstaionCtrlImpl;

public class ZIMConversationCtrl implements IZIMConversationCtrl {
    TencentConverstaionCtrlImpl mTencentConverstaionCtrlImpl = new TencentConverstaionCtrlImpl();

    public ZIMConversationCtrl(final Handler handler) {

    }

    @Override
    public void addConversationListener(ZIMConversationListener listener) {
        mTencentConverstaionCtrlImpl.addConversationListener(listener);
    }

    @Override
    public void removeConversationListener(ZIMConversationListener listener) {
        mTencentConverstaionCtrlImpl.removeConversationListener(listener);
    }


    @Override
    public void getConversationList(long nextseq, int count, ZIMValueCallback<ZIMConversationResult> callback){
        mTencentConverstaionCtrlImpl.getConversationList(nextseq, count, callback);
    }

    @Override
    public void deleteConversation(String conversationID, ZIMCallback callback) {
        mTencentConverstaionCtrlImpl.deleteConversation(conversationID, callback);
    }

    @Override
    public void clearConversation(String conversationID, ZIMCallback callback) {
        L.info("zimsdk", "clearConversation conversationID:%s", conversationID);
        if (TextUtils.isEmpty(conversationID)) {
            // An empty or null ID returns at once, and the callback is never invoked.
            return;
        }

        // Stays 0 when the ID contains neither prefix, and clearMessage is then sent with friend
        // ID 0.
        long friendId = 0;

        // "c2c_123" gives 123. A group ID, or a c2c ID with a non-numeric remainder, is not a
        // friend history, so only the local conversation is cleared.
        if (conversationID.contains("c2c_")) {
            try {
                // replace removes every occurrence, not just a leading one, so "x_c2c_5" becomes
                // "x_5", fails to parse and takes the local-only path.
                friendId = Long.parseLong(conversationID.replace("c2c_", ""));
            } catch (NumberFormatException e) {
                mTencentConverstaionCtrlImpl.clearConversation(conversationID, callback);
                return;
            }
        } else if (conversationID.contains("group_")) {
            mTencentConverstaionCtrlImpl.clearConversation(conversationID, callback);
            return;
        }

        // Clears on the server first. Because the local clear waits for that result, a server
        // failure leaves the local conversation as it was.
        ZIMManager.getInstance().getBaseMgr().getChatMessageCtrl().clearMessage(friendId, new ZIMCallback() {
            @Override
            public void onSuccess() {
                // The caller's callback receives the result of the local clear, not the server
                // call.
                mTencentConverstaionCtrlImpl.clearConversation(conversationID, callback);
            }

            @Override
            public void onError(int code, String desc) {
                if (null != callback) {
                    // The server's code and description pass to the caller unchanged.
                    callback.onError(code, desc);
                }
            }
        });
    }

    @Override
    public void setConversationDraft(TIMConversationType type, String receiver, String draftText, ZIMCallback callback) {
        mTencentConverstaionCtrlImpl.setConversationDraft(type, receiver, draftText, callback);
    }

    public void reLoadConversation() {
        mTencentConverstaionCtrlImpl.reLoadConversation();
    }
}
