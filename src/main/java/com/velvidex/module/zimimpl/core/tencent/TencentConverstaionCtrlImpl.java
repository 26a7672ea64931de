/*
 * Adapts the Tencent V2TIM conversation manager to the ZIM conversation calls. One SDK listener,
 * registered in the constructor, relays sync events to every ZIM listener and turns each
 * conversation list into a result split by split, which looks each user up in the base manager's
 * friendship controller. Paging, read marking, deletion and drafts call the SDK with conversation
 * IDs built from the group_ or c2c_ prefix.
 */
package com.velvidex.module.zimimpl.core.tencent;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.velvidex.module.zimapi.IZIMFriendShipCtrl;
import com.velvidex.module.zimapi.bean.ZIMConversation;
import com.velvidex.module.zimapi.bean.ZIMConversationResult;
import com.velvidex.module.zimapi.bean.ZIMUserProfile;
import com.velvidex.module.zimapi.callback.ZIMCallback;
import com.velvidex.module.zimapi.callback.ZIMConversationListener;
import com.velvidex.module.zimapi.callback.ZIMValueCallback;
import com.velvidex.module.zimimpl.ZIMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Adapter from the Tencent V2TIM conversation manager to the ZIM conversation calls. Conversations
 * with a friend (friendType 2) and with anyone else come in separate lists.
 */
public class TencentConverstaionCtrlImpl {
    /**
     * A copy-on-write list, so the SDK callbacks can iterate it while listeners are added or
     * removed on other threads without ConcurrentModificationException.
     */
    private final List<ZIMConversationListener> mListeners = new CopyOnWriteArrayList<>();

    public TencentConverstaionCtrlImpl() {
        // Registered once per instance; each further instance adds another SDK listener and relays
        // the same events again.
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            @Override
            public void onSyncServerStart() {
                for (ZIMConversationListener listener : mListeners) {
                    listener.onSyncServerStart();
                }
            }

            @Override
            public void onSyncServerFinish() {
                for (ZIMConversationListener listener : mListeners) {
                    listener.onSyncServerFinish();
                }
            }

            @Override
            public void onSyncServerFailed() {
                for (ZIMConversationListener listener : mListeners) {
                    listener.onSyncServerFailed();
                }
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                // Split once, and the same result object goes to every listener.
                ZIMConversationResult result = split(conversationList);
                for (ZIMConversationListener listener : mListeners) {
                    listener.onNewConversation(result);
                }
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                ZIMConversationResult result = split(conversationList);
                for (ZIMConversationListener listener : mListeners) {
                    listener.onConversationChanged(result);
                }
            }
        });
    }

    /**
     * Each conversation goes into all and into exactly one of friends or strangers, chosen by
     * isFriend on the parsed user ID. Its display name is the local contact's alias, or null when
     * no contact is found.
     */
    private ZIMConversationResult split(List<V2TIMConversation> conversationList) {
        IZIMFriendShipCtrl friendship = ZIMManager.getInstance().getBaseMgr().getFriendshipCtrl();
        List<ZIMConversation> all = new ArrayList<>();
        List<ZIMConversation> friends = new ArrayList<>();
        List<ZIMConversation> strangers = new ArrayList<>();
        for (V2TIMConversation conversation : conversationList) {
            // Stays -1 when the user ID is not a number, or is null, which parseLong also rejects
            // with NumberFormatException; -1 is then passed to both friendship lookups.
            long uid = -1;
            try {
                uid = Long.parseLong(conversation.getUserID());
            } catch (NumberFormatException e) {
                // a group or a non-numeric account is never a contact
            }
            ZIMUserProfile contact = friendship.searchLocalContactById(uid);
            ZIMConversation item = new ZIMConversation(contact == null ? null : contact.getAliasName(), conversation);
            all.add(item);
            (friendship.isFriend(uid) ? friends : strangers).add(item);
        }
        return new ZIMConversationResult(all, friends, strangers);
    }

    public void addConversationListener(ZIMConversationListener listener) {
        mListeners.add(listener);
    }

    public void removeConversationListener(ZIMConversationListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Calls back once per page, from nextSeq on, until a page with isFinish.
     */
    public void getConversationList(long nextSeq, final int count, final ZIMValueCallback<ZIMConversationResult> callback) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, count, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult page) {
                // Each page is split and delivered before the next one is requested, so the
                // callback sees pages in order.
                ZIMConversationResult result = split(page.getConversationList());
                result.setFinish(page.isFinished());
                callback.onSuccess(result);
                // Repeats with this page's nextSeq and the same count and callback until a page
                // reports finished. An error on a later page reaches onError after the earlier
                // pages have already been delivered.
                if (!page.isFinished()) {
                    getConversationList(page.getNextSeq(), count, callback);
                }
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /**
     * Lets callers pass a null ZIMCallback, in which case the SDK result is dropped.
     */
    private static V2TIMCallback toV2(final ZIMCallback callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        };
    }

    /**
     * Removes the conversation and its history from this user's store.
     */
    public void deleteConversation(String conversationID, ZIMCallback callback) {
        V2TIMManager.getConversationManager().deleteConversation(conversationID, toV2(callback));
    }

    /**
     * Marks the conversation read, so its unread count drops to 0.
     */
    public void clearConversation(String conversationID, ZIMCallback callback) {
        // The ID must be non-null; for example group_abc marks group abc read, and c2c_123 marks
        // the C2C chat with user 123 read.
        if (conversationID.startsWith("group_")) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(conversationID.substring("group_".length()), toV2(callback));
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(conversationID.replace("c2c_", ""), toV2(callback));
        }
    }

    public void setConversationDraft(TIMConversationType type, String receiver, String draftText, ZIMCallback callback) {
        // Any type other than Group is treated as C2C, so receiver 123 gives c2c_123.
        String prefix = type == TIMConversationType.Group ? "group_" : "c2c_";
        V2TIMManager.getConversationManager().setConversationDraft(prefix + receiver, draftText, toV2(callback));
    }

    /**
     * After a relation change: every conversation again, split anew, as changed conversations.
     */
    public void reLoadConversation() {
        // Starts from sequence 0 in pages of 100, and each page fires onConversationChanged on
        // every listener, so a long list reaches each listener once per page. An error ends the
        // reload without telling any listener.
        getConversationList(0, 100, new ZIMValueCallback<ZIMConversationResult>() {
            @Override
            public void onSuccess(ZIMConversationResult result) {
                for (ZIMConversationListener listener : mListeners) {
                    listener.onConversationChanged(result);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}
