// Stand-in for Tencent IMSDK (native library + Tencent IM cloud): see IMCloud.
package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        listeners.add(listener);
    }

    private V2TIMMessage create(int elemType, V2TIMElem elem) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = IMCloud.get().newMsgID();
        m.elemType = elemType;
        m.elem = elem;
        m.self = true;
        IMCloud.get().stamp(m, V2TIMManager.getInstance().loginUser);
        return m;
    }

    public V2TIMMessage createTextMessage(String text) {
        return create(1, new V2TIMTextElem(text));
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return create(2, new V2TIMCustomElem(data));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, o);
        String uuid = IMCloud.uuidOf(imagePath);
        int size = (int) new File(imagePath).length();
        // All three images share the original's uuid, size and dimensions in this stub, while the
        // real SDK's thumbnail and large image are scaled copies.
        return create(3, new V2TIMImageElem(imagePath, Arrays.asList(
                new V2TIMImageElem.V2TIMImage(uuid, 0, size, o.outWidth, o.outHeight),
                new V2TIMImageElem.V2TIMImage(uuid, 1, size, o.outWidth, o.outHeight),
                new V2TIMImageElem.V2TIMImage(uuid, 2, size, o.outWidth, o.outHeight))));
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return create(4, new V2TIMSoundElem(soundPath, IMCloud.uuidOf(soundPath), (int) new File(soundPath).length(), duration));
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        // The type argument is dropped here; the real SDK takes it as the video's file format.
        return create(5, new V2TIMVideoElem(videoFilePath, duration, snapshotPath));
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        return create(6, new V2TIMFileElem(filePath, fileName));
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        return create(7, new V2TIMLocationElem(desc, longitude, latitude));
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        return create(8, new V2TIMFaceElem(index, data));
    }

    /**
     * Only C2C messages, each stored (the app never sends online-only); the push info is not used
     * (there is no offline device to push to).
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
            boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        return send(message, receiver, groupID, callback);
    }

    String send(V2TIMMessage message, String receiver, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        String me = IMCloud.me(callback);
        if (me != null) {
            // A groupID fails here through the callback, while the real SDK sends group messages;
            // the msgID is returned either way.
            if (groupID != null || TextUtils.isEmpty(receiver)) {
                IMCloud.fail(callback, IMCloud.ERR_INVALID_PARAMETERS, "a C2C receiver is needed");
            } else {
                IMCloud.get().send(message, me, receiver, callback);
            }
        }
        return message.msgID;
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String me = IMCloud.me(callback);
        if (me != null) {
            IMCloud.get().history(me, userID, count, lastMsg, callback);
        }
    }

    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        String me = IMCloud.me(callback);
        if (me != null) {
            IMCloud.get().revoke(me, msg, callback);
        }
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String me = IMCloud.me(callback);
        if (me != null) {
            IMCloud.get().markRead(me, userID, callback);
        }
    }

    /** The stand-in's cloud holds only C2C conversations, so no group is known to it. */
    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        if (IMCloud.me(callback) != null) {
            IMCloud.fail(callback, IMCloud.ERR_INVALID_PARAMETERS, "no such group: " + groupID);
        }
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
        String me = IMCloud.me(callback);
        if (me != null) {
            IMCloud.get().hide(msg.msgID, me);
            IMCloud.success(callback);
        }
    }
}
