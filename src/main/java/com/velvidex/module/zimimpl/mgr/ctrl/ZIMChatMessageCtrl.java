/*
 * Presents the chat message API to the app and delegates almost every call unchanged to a
 * TencentMessageImpl, which builds, sends, pages, revokes, marks and deletes messages and manages
 * listeners. clearMessage is the exception. It does not use the SDK but sends the ClearPmMsgList
 * friend-service call over the long link, then turns the RPC outcome into ZIMCallback success or
 * error. ZIMConversationCtrl.clearConversation relies on this method to clear a friend's history
 * on the server before it clears the local conversation.
 */
package com.velvidex.module.zimimpl.mgr.ctrl;

import android.os.Handler;

import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.log.L;
import com.velvidex.module.zimapi.IZIMChatMessageCtrl;
import com.velvidex.module.zimapi.bean.ZIMMessage;
import com.velvidex.module.zimapi.bean.ZIMOfflinePushInfo;
import com.velvidex.module.zimapi.callback.ZIMAdvancedMsgListener;
import com.velvidex.module.zimapi.callback.ZIMCallback;
import com.velvidex.module.zimapi.callback.ZIMSendCallback;
import com.velvidex.module.zimapi.callback.ZIMValueCallback;
import com.velvidex.module.zimimpl.core.tencent.TencentMessageImpl;
import com.velvidex.module.zimimpl.function.FriendFunction;

import java.util.List;

import pb.nano.FriendExt;

public class ZIMChatMessageCtrl implements IZIMChatMessageCtrl {
    private Handler mWorkHandler;
    private IZIMChatMessageCtrl mMessageCtrlImpl;

    public ZIMChatMessageCtrl(Handler handler) {
        mWorkHandler = handler;
        // Each instance owns its own implementation, so listeners added through one instance are
        // held by that instance's delegate.
        mMessageCtrlImpl = new TencentMessageImpl();
    }

    @Override
    public void addAdvancedMsgListener(ZIMAdvancedMsgListener listener) {
        mMessageCtrlImpl.addAdvancedMsgListener(listener);
    }

    @Override
    public void removeAdvancedMsgListener(ZIMAdvancedMsgListener listener) {
        mMessageCtrlImpl.removeAdvancedMsgListener(listener);
    }

    @Override
    public ZIMMessage createTextMessage(String text) {
        return mMessageCtrlImpl.createTextMessage(text);
    }

    @Override
    public ZIMMessage createCustomMessage(byte[] data) {
        return mMessageCtrlImpl.createCustomMessage(data);
    }

    @Override
    public ZIMMessage createImageMessage(String imagePath) {
        return mMessageCtrlImpl.createImageMessage(imagePath);
    }

    @Override
    public ZIMMessage createSoundMessage(String audioPath, int duration) {
        return mMessageCtrlImpl.createSoundMessage(audioPath, duration);
    }

    @Override
    public ZIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        return mMessageCtrlImpl.createVideoMessage(videoFilePath, type, duration, snapshotPath);
    }

    @Override
    public ZIMMessage createFileMessage(String fileFullPath, String fileName) {
        return mMessageCtrlImpl.createFileMessage(fileFullPath, fileName);
    }

    @Override
    public ZIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        return mMessageCtrlImpl.createLocationMessage(desc, longitude, latitude);
    }

    @Override
    public ZIMMessage createFaceMessage(int index, byte[] data) {
        return mMessageCtrlImpl.createFaceMessage(index, data);
    }

    @Override
    public String sendMessage(ZIMMessage message, String receiver, ZIMOfflinePushInfo offlinePushInfo, ZIMSendCallback<ZIMMessage> callback) {
        // Whatever string the delegate returns is passed back to the caller as is.
        return mMessageCtrlImpl.sendMessage(message, receiver, offlinePushInfo, callback);
    }

    @Override
    public void getC2CHistoryMessageList(String userID, int count, ZIMMessage lastMsg, ZIMValueCallback<List<ZIMMessage>> callback) {
        // count and lastMsg pass through unchanged, so the paging rules are those of the delegate.
        mMessageCtrlImpl.getC2CHistoryMessageList(userID, count, lastMsg, callback);
    }

    @Override
    public void revokeMessage(ZIMMessage message, ZIMCallback callback) {
        mMessageCtrlImpl.revokeMessage(message, callback);
    }

    @Override
    public void markC2CMessageAsRead(String userID, ZIMCallback callback) {
        mMessageCtrlImpl.markC2CMessageAsRead(userID, callback);
    }

    @Override
    public void deleteMessageFromLocalStorage(ZIMMessage message, ZIMCallback callback) {
        mMessageCtrlImpl.deleteMessageFromLocalStorage(message, callback);
    }

    /**
     * friendId may be 0 when the conversation ID passed to ZIMConversationCtrl.clearConversation
     * has neither the "c2c_" nor the "group_" form. The request is still sent in that case.
     * callback may be null.
     */
    @Override
    public void clearMessage(long friendId, ZIMCallback callback) {
        L.info("zimsdk", "clearMessage  run!! friendid:%d", friendId);
        FriendExt.ClearPmMsgListReq req = new FriendExt.ClearPmMsgListReq();
        req.friendId = friendId;
        // The anonymous subclass captures friendId and callback, so both must stay effectively
        // final.
        new FriendFunction.ClearPmMsgList(req) {

            @Override
            public void onResponse(FriendExt.ClearPmMsgListRes data, boolean isCache) {
                L.info("zimsdk", "clearMessage  onResponse!! friendid:%d", friendId);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(DataException error, boolean isCache) {
                L.info("zimsdk", "clearMessage  onError!! friendid:%d,msg:%s", friendId, error);

                if (callback != null) {
                    // Passes the DataException's error code and message on in the two-argument
                    // form that ZIMCallback expects.
                    callback.onError(error.getErrorCode(), error.getMessage());
                }
            }
        }.execute();
    }

}
