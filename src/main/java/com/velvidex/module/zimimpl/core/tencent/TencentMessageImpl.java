/*
 * Bridges the Tencent IM message manager onto the module's chat message interface. The constructor
 * registers one SDK listener that relays new messages, read receipts and revocations to the
 * current ZIMAdvancedMsgListener. Messages carrying the clear-message sign that ZIMMessageHelper
 * checks are withheld from live delivery and end history results at that point. Factory methods
 * wrap newly built SDK messages in ZIMMessage and tag most with a fixed view style code. Received
 * and sent messages go through V2Msg2ZIMMessage, which picks the wrapper class from that code.
 */
package com.velvidex.module.zimimpl.core.tencent;

import com.dalvenix.core.log.L;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.velvidex.module.zimapi.IZIMChatMessageCtrl;
import com.velvidex.module.zimapi.bean.ZIMCustomMessage;
import com.velvidex.module.zimapi.bean.ZIMMessage;
import com.velvidex.module.zimapi.bean.ZIMMessageReceipt;
import com.velvidex.module.zimapi.bean.ZIMOfflinePushInfo;
import com.velvidex.module.zimapi.callback.ZIMAdvancedMsgListener;
import com.velvidex.module.zimapi.callback.ZIMCallback;
import com.velvidex.module.zimapi.callback.ZIMSendCallback;
import com.velvidex.module.zimapi.callback.ZIMValueCallback;
import com.velvidex.module.zimimpl.helper.ZIMMessageHelper;

import java.util.ArrayList;
import java.util.List;

public class TencentMessageImpl implements IZIMChatMessageCtrl {

    /**
     * Single listener slot shared by all relayed events; while it is null, events are still logged
     * but go nowhere.
     */
    private ZIMAdvancedMsgListener mAdvancedListener;

    public TencentMessageImpl() {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
                // The clear-sign check runs and is logged before the listener check, and a message
                // with the sign is never relayed, even when a listener is set.
                boolean clearSign = ZIMMessageHelper.checkClearMsgSign(v2TIMMessage);
                L.info("zimsdk_ZMessage", "onRecvNewMessage ---sender:%s , is clearMsg:%b",
                        v2TIMMessage.getSender(), clearSign);
                if (mAdvancedListener != null && !clearSign) {
                    ZIMMessage zimMessage = V2Msg2ZIMMessage(v2TIMMessage);
                    mAdvancedListener.onRecvNewMessage(zimMessage);
                }
            }

            @Override
            public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
                L.info("zimsdk_ZMessage",
                        "onRecvC2CReadReceipt ---receiptList size: " + receiptList.size());
                if (mAdvancedListener != null) {
                    // Receipts become ZIMMessageReceipt objects holding user id and timestamp, in
                    // the order the SDK gave them, in a list sized to match.
                    List<ZIMMessageReceipt> messageReceiptList = new ArrayList<>(
                            receiptList.size());
                    for (V2TIMMessageReceipt v2TIMMessageReceipt : receiptList) {
                        L
                                .info("zimsdk_ZMessage", "onRecvC2CReadReceipt ---userid:%s ,time:%d",
                                        v2TIMMessageReceipt
                                                .getUserID(), v2TIMMessageReceipt.getTimestamp());
                        messageReceiptList.add(new ZIMMessageReceipt(
                                v2TIMMessageReceipt.getUserID(),
                                v2TIMMessageReceipt.getTimestamp()));
                    }
                    mAdvancedListener.onRecvC2CReadReceipt(messageReceiptList);
                }
            }

            @Override
            public void onRecvMessageRevoked(String msgID) {
                L.info("zimsdk_ZMessage", "onRecvMessageRevoked ---msgID : " + msgID);
                if (mAdvancedListener != null) {
                    mAdvancedListener.onRecvMessageRevoked(msgID);
                }
            }

        });


    }

    /**
     * ZIMMessageHelper.getViewStyleType decides the wrapper: code 258 gives a ZIMCustomMessage and
     * any other code a plain ZIMMessage, and both carry the code. Helper returns 258:
     * ZIMCustomMessage with type 258; returns 257: ZIMMessage with type 257.
     */
    private ZIMMessage V2Msg2ZIMMessage(V2TIMMessage v2TIMMessage) {
        int viewStyleType = ZIMMessageHelper.getViewStyleType(v2TIMMessage);
        ZIMMessage zimMessage = null;
        if (viewStyleType == 258) {
            zimMessage = new ZIMCustomMessage(v2TIMMessage);
            zimMessage.setViewStyleType(viewStyleType);
        } else {
            zimMessage = new ZIMMessage(v2TIMMessage);
            zimMessage.setViewStyleType(viewStyleType);
        }
        return zimMessage;

    }

    @Override
    public void addAdvancedMsgListener(ZIMAdvancedMsgListener listener) {
        mAdvancedListener = listener;
    }

    /**
     * Ignores its argument and clears whatever listener is set.
     */
    @Override
    public void removeAdvancedMsgListener(ZIMAdvancedMsgListener listener) {
        mAdvancedListener = null;
    }

    /**
     * Each create method wraps the SDK's new message and, where it sets one, stamps a fixed view
     * style code so the result is typed like received messages of that kind.
     */
    @Override
    public ZIMMessage createTextMessage(String text) {
        ZIMMessage zimMessage = new ZIMMessage(
                V2TIMManager.getMessageManager().createTextMessage(text));
        zimMessage.setViewStyleType(257);
        return zimMessage;
    }


    /**
     * Unlike most factories here, this one sets no view style type on the wrapper.
     */
    @Override
    public ZIMMessage createCustomMessage(byte[] data) {
        return new ZIMMessage(V2TIMManager.getMessageManager().createCustomMessage(data));
    }


    @Override
    public ZIMMessage createImageMessage(String imagePath) {
        ZIMMessage zimMessage = new ZIMMessage(
                V2TIMManager.getMessageManager().createImageMessage(imagePath));
        zimMessage.setViewStyleType(259);
        return zimMessage;

    }

    @Override
    public ZIMMessage createSoundMessage(String soundPath, int duration) {
        ZIMMessage zimMessage = new ZIMMessage(
                V2TIMManager.getMessageManager().createSoundMessage(soundPath, duration));
        zimMessage.setViewStyleType(260);
        return zimMessage;
    }

    @Override
    public ZIMMessage createVideoMessage(String videoFilePath, String type, int duration,
            String snapshotPath) {
        ZIMMessage zimMessage = new ZIMMessage(V2TIMManager.getMessageManager()
                .createVideoMessage(videoFilePath, type, duration, snapshotPath));
        zimMessage.setViewStyleType(261);
        return zimMessage;
    }

    @Override
    public ZIMMessage createFileMessage(String filePath, String fileName) {
        ZIMMessage zimMessage = new ZIMMessage(
                V2TIMManager.getMessageManager().createFileMessage(filePath, fileName));
        zimMessage.setViewStyleType(262);
        return zimMessage;
    }

    /**
     * Like createCustomMessage, this factory sets no view style type.
     */
    @Override
    public ZIMMessage createLocationMessage(String desc, double latitude, double longitude) {
        return new ZIMMessage(V2TIMManager.getMessageManager().createLocationMessage(desc, latitude,
                longitude));
    }

    @Override
    public ZIMMessage createFaceMessage(int index, byte[] data) {
        ZIMMessage zimMessage = new ZIMMessage(
                V2TIMManager.getMessageManager().createFaceMessage(index, data));
        zimMessage.setViewStyleType(264);
        return zimMessage;
    }

    /**
     * When no push info is given, a default one is built with the message's nickname as title and
     * the underlying message's sender as description. The module's push info is then copied field
     * by field into Tencent's type. The callback is invoked without a null check, so callers must
     * supply one.
     */
    @Override
    public String sendMessage(ZIMMessage message, String receiver,
            ZIMOfflinePushInfo zimOfflinePushInfo,
            final ZIMSendCallback<ZIMMessage> callback) {
        if (zimOfflinePushInfo == null) {
            zimOfflinePushInfo = new ZIMOfflinePushInfo();
            zimOfflinePushInfo.setTitle(message.getNickName());
            zimOfflinePushInfo.setDescription(message.getMsg().getSender());
        }
        V2TIMOfflinePushInfo v2TIMOfflinePushInfo = new V2TIMOfflinePushInfo();
        v2TIMOfflinePushInfo.setTitle(zimOfflinePushInfo.getTitle());
        v2TIMOfflinePushInfo.setDesc(zimOfflinePushInfo.getDescription());
        v2TIMOfflinePushInfo.setExt(zimOfflinePushInfo.getExt());
        // Sent with no group id, priority 0 and the online-only flag off, so it goes as a
        // one-to-one message to receiver.
        return V2TIMManager.getMessageManager().sendMessage(message.getMsg(), receiver, null, 0,
                false, v2TIMOfflinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                        callback.onProgress(progress);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(code, desc);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage v2TIMMessage) {
                        // The sent message comes back through V2Msg2ZIMMessage, so its wrapper
                        // class and view style type are derived from content, not from the one the
                        // caller passed in.
                        ZIMMessage zimMessage = V2Msg2ZIMMessage(v2TIMMessage);
                        callback.onSuccess(zimMessage);
                    }
                });
    }

    /**
     * A null lastMessage is passed to the SDK as null; otherwise its underlying Tencent message is
     * the anchor for the page of count messages.
     */
    @Override
    public void getC2CHistoryMessageList(final String userID, int count, ZIMMessage lastMessage,
            final ZIMValueCallback<List<ZIMMessage>> callback) {
        V2TIMMessage v2TIMMessage = null;
        if (lastMessage == null) {
            v2TIMMessage = null;
        } else {
            v2TIMMessage = lastMessage.getMsg();
        }
        L.info("zimsdk",
                "getC2CHistoryMessageList run!! userID：" + userID + ",  lastmessage:  "
                        + v2TIMMessage);
        V2TIMManager.getMessageManager()
                .getC2CHistoryMessageList(userID, count, v2TIMMessage,
                        new V2TIMValueCallback<List<V2TIMMessage>>() {
                            @Override
                            public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                                L.info("zimsdk",
                                        "getC2CHistoryMessageList onSuccess msgSize:%d  ",
                                        v2TIMMessages.size());
                                if (callback != null) {
                                    List<ZIMMessage> zimMessageList = new ArrayList<>(
                                            v2TIMMessages.size());
                                    // Scanning stops at the first message carrying the clear sign,
                                    // so it and everything after it are left out: 20 messages with
                                    // the sign at position 5 return only positions 0 to 4.
                                    for (V2TIMMessage msg : v2TIMMessages) {
                                        // 遇到清除消息标记即停止
                                        if (ZIMMessageHelper.checkClearMsgSign(msg)) {
                                            break;
                                        }
                                        zimMessageList.add(V2Msg2ZIMMessage(msg));
                                    }
                                    L.info("zimsdk",
                                            "getC2CHistoryMessageList onSuccess afterFilter.. realmsgSize:%d  ",
                                            zimMessageList.size());

                                    callback.onSuccess(zimMessageList);
                                }
                            }

                            @Override
                            public void onError(int code, String desc) {
                                if (callback != null) {
                                    callback.onError(code, desc);
                                }
                                L
                                        .info("zimsdk", "getC2CHistoryMessageList onError!! code:%d,msg:%s  ",
                                                code, desc);
                            }
                        });
    }

    /**
     * The callback is called without a null check, so it must not be null.
     */
    @Override
    public void revokeMessage(ZIMMessage message, final ZIMCallback callback) {
        V2TIMManager.getMessageManager().revokeMessage(message.getMsg(),
                new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(code, desc);
                    }
                });
    }

    /**
     * Marks the one-to-one conversation with userID as read and logs both outcomes; a null
     * callback is allowed.
     */
    @Override
    public void markC2CMessageAsRead(final String userID, final ZIMCallback callback) {
        L.info("zimsdk", "markC2CMessageAsRead run!! uuerId:%s", userID);
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                L.info("zimsdk", "markC2CMessageAsRead onSuccess!!  uuerId:%s ", userID);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String desc) {
                L.info("zimsdk", "markC2CMessageAsRead onError!! code:%d, s:%s, uuerId:%s", code,
                        desc, userID);
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });

    }

    /**
     * Removes the message only from local storage through the SDK; a null callback is allowed.
     */
    @Override
    public void deleteMessageFromLocalStorage(ZIMMessage message, final ZIMCallback callback) {
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(message.getMsg(),
                new V2TIMCallback() {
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
                });
    }

    @Override
    public void clearMessage(long time, ZIMCallback callback) {
    }
}
