// Stand-in for Tencent IMSDK (native library + Tencent IM cloud). IMCloud is the in-memory IM
// service of this process: user sigs signed with each app's key, C2C messages with ids, sequence
// and time, each user's conversations with unread counts and drafts, and uploaded files. An app
// server in another process signs alike; a clear mark or a peer's message reaches this process's
// cloud only from an app server in the same process (as in the tests).
// V2TIMManager and its managers are this device's SDK over it; every callback comes on the main
// thread. Hooks for tests and the app-server stand-in: reset, genUserSig, sendText, postClearMark,
// messagesOf.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class IMCloud {
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_IO_OPERATION_FAILED = 6022;
    static final int ERR_USER_SIG_EXPIRED = 70001;
    static final int ERR_USER_SIG_INVALID = 70003;

    private static IMCloud sCloud = new IMCloud();

    private static class Conv {
        int unread;
        V2TIMMessage last;
        String draft;
        long draftTime;
    }

    private final Map<String, V2TIMUserFullInfo> mProfiles = new HashMap<>();
    private final List<V2TIMMessage> mMessages = new ArrayList<>();
    private final Map<String, Set<String>> mHidden = new HashMap<>();
    private final Map<String, Map<String, Conv>> mConvs = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private long mSeq;

    public static synchronized IMCloud get() {
        return sCloud;
    }

    /** Forgets every message, conversation and profile, and signs this device out. */
    public static synchronized void reset() {
        sCloud = new IMCloud();
        V2TIMManager.getInstance().loginUser = null;
    }

    /** What an app server does with its app's secret key: a sig for userId, valid expireSeconds. */
    public static String genUserSig(int sdkAppId, String userId, long expireSeconds) {
        String body = sdkAppId + ":" + userId + ":" + (System.currentTimeMillis() / 1000 + expireSeconds);
        return body + ":" + sign(sdkAppId, body);
    }

    static int checkUserSig(int sdkAppId, String userId, String sig) {
        int cut = sig.lastIndexOf(':');
        String body = cut < 0 ? "" : sig.substring(0, cut);
        if (!body.startsWith(sdkAppId + ":" + userId + ":") || !sign(sdkAppId, body).equals(sig.substring(cut + 1))) {
            return ERR_USER_SIG_INVALID;
        }
        long expire = Long.parseLong(body.substring(body.lastIndexOf(':') + 1));
        return expire < System.currentTimeMillis() / 1000 ? ERR_USER_SIG_EXPIRED : 0;
    }

    /** The app's secret key is its id's own digest, so an app server in another process signs alike. */
    private static String sign(int sdkAppId, String body) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(("app key " + sdkAppId).getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void success(final V2TIMCallback callback) {
        post(() -> {
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    static void fail(final Object callback, final int code, final String desc) {
        post(() -> {
            if (callback instanceof V2TIMCallback) {
                ((V2TIMCallback) callback).onError(code, desc);
            } else if (callback instanceof V2TIMValueCallback) {
                ((V2TIMValueCallback<?>) callback).onError(code, desc);
            } else if (callback instanceof V2TIMDownloadCallback) {
                ((V2TIMDownloadCallback) callback).onError(code, desc);
            }
        });
    }

    /** The signed-in user, or null after failing the callback with "not logged in". */
    static String me(Object callback) {
        String me = V2TIMManager.getInstance().loginUser;
        if (me == null) {
            fail(callback, ERR_SDK_NOT_LOGGED_IN, "not logged in");
        }
        return me;
    }

    static String uuidOf(String path) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(path).toPath()))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    synchronized String newMsgID() {
        return "msg-" + (mSeq + 1) + "-" + Long.toHexString(new SecureRandom().nextLong());
    }

    synchronized V2TIMUserFullInfo profile(String userId) {
        V2TIMUserFullInfo p = mProfiles.get(userId);
        if (p == null) {
            p = new V2TIMUserFullInfo();
            p.userID = userId;
            mProfiles.put(userId, p);
        }
        return p;
    }

    synchronized V2TIMUserFullInfo setProfile(String userId, V2TIMUserFullInfo info) {
        V2TIMUserFullInfo p = profile(userId);
        p.nickName = info.nickName;
        p.faceUrl = info.faceUrl;
        p.selfSignature = info.selfSignature;
        p.gender = info.gender;
        return p;
    }

    /** The message's sender and the sender's name and face as they are now. */
    synchronized void stamp(V2TIMMessage m, String sender) {
        m.sender = sender;
        if (sender != null) {
            m.nickName = profile(sender).nickName;
            m.faceUrl = profile(sender).faceUrl;
        }
    }

    private Conv conv(String owner, String peer, boolean create) {
        Map<String, Conv> convs = mConvs.get(owner);
        if (convs == null) {
            convs = new HashMap<>();
            mConvs.put(owner, convs);
        }
        Conv c = convs.get(peer);
        if (c == null && create) {
            c = new Conv();
            convs.put(peer, c);
        }
        return c;
    }

    private V2TIMConversation view(String owner, String peer, Conv c) {
        V2TIMConversation v = new V2TIMConversation();
        v.conversationID = "c2c_" + peer;
        v.userID = peer;
        V2TIMUserFullInfo p = profile(peer);
        v.showName = p.nickName != null ? p.nickName : peer;
        v.faceUrl = p.faceUrl;
        v.unreadCount = c.unread;
        v.lastMessage = c.last == null ? null : view(c.last, owner);
        v.draftText = c.draft;
        v.draftTimestamp = c.draftTime;
        return v;
    }

    private static V2TIMMessage view(V2TIMMessage stored, String viewer) {
        V2TIMMessage v = stored.copy();
        v.self = stored.sender.equals(viewer);
        v.userID = v.self ? stored.userID : stored.sender;
        v.peerRead = v.self && stored.read;
        v.read = v.self || stored.read;
        return v;
    }

    /** Tells the signed-in user's conversation listeners that the conversation with peer changed. */
    private void changed(String owner, String peer, Conv c, final boolean isNew) {
        if (!owner.equals(V2TIMManager.getInstance().loginUser)) {
            return;
        }
        final List<V2TIMConversation> list = Collections.singletonList(view(owner, peer, c));
        post(() -> {
            for (V2TIMConversationListener l : V2TIMManager.getConversationManager().listeners) {
                if (isNew) {
                    l.onNewConversation(list);
                } else {
                    l.onConversationChanged(list);
                }
            }
        });
    }

    private void touch(String owner, String peer, V2TIMMessage stored, boolean incoming) {
        boolean isNew = conv(owner, peer, false) == null;
        Conv c = conv(owner, peer, true);
        c.last = stored;
        if (incoming) {
            c.unread++;
        }
        changed(owner, peer, c, isNew);
    }

    /** Stores the message as sent by sender; toReceiver false keeps it out of the receiver's view. */
    private V2TIMMessage store(V2TIMMessage msg, String sender, String receiver, boolean toReceiver) {
        stamp(msg, sender);
        msg.userID = receiver;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.seq = ++mSeq;
        msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        msg.self = true;
        msg.read = true;
        V2TIMMessage stored = msg.copy();
        stored.read = sender.equals(receiver) || !toReceiver;
        mMessages.add(stored);
        touch(sender, receiver, stored, false);
        if (!sender.equals(receiver)) {
            if (toReceiver) {
                touch(receiver, sender, stored, true);
            } else {
                hide(stored.msgID, receiver);
            }
        }
        return stored;
    }

    synchronized void send(final V2TIMMessage msg, String sender, String receiver,
            final V2TIMValueCallback<V2TIMMessage> callback) {
        String path = msg.elem instanceof V2TIMImageElem ? ((V2TIMImageElem) msg.elem).getPath()
                : msg.elem instanceof V2TIMSoundElem ? ((V2TIMSoundElem) msg.elem).getPath() : null;
        if (path != null) {
            try {
                mFiles.put(uuidOf(path), Files.readAllBytes(new File(path).toPath()));
            } catch (IOException e) {
                msg.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
                fail(callback, ERR_INVALID_PARAMETERS, "file not found: " + path);
                return;
            }
            // Upload progress is reported only as 0 and then 100, right after the whole file is
            // read. The SDK reports progress as the upload proceeds.
            if (callback instanceof V2TIMSendCallback) {
                post(() -> {
                    ((V2TIMSendCallback<V2TIMMessage>) callback).onProgress(0);
                    ((V2TIMSendCallback<V2TIMMessage>) callback).onProgress(100);
                });
            }
        }
        deliver(store(msg, sender, receiver, true));
        post(() -> {
            if (callback != null) {
                callback.onSuccess(msg);
            }
        });
    }

    /** A message to the user signed in on this device reaches its message listeners. */
    private void deliver(V2TIMMessage stored) {
        if (!stored.userID.equals(V2TIMManager.getInstance().loginUser)) {
            return;
        }
        final V2TIMMessage v = view(stored, stored.userID);
        final V2TIMUserInfo sender = profile(stored.sender);
        post(() -> {
            for (V2TIMAdvancedMsgListener l : V2TIMManager.getMessageManager().listeners) {
                l.onRecvNewMessage(v);
            }
            for (V2TIMSimpleMsgListener l : V2TIMManager.getInstance().simpleListeners) {
                if (v.getTextElem() != null) {
                    l.onRecvC2CTextMessage(v.msgID, sender, v.getTextElem().getText());
                } else if (v.getCustomElem() != null) {
                    l.onRecvC2CCustomMessage(v.msgID, sender, v.getCustomElem().getData());
                }
            }
        });
    }

    /** Another user sends a text message (the part of a second device or the console). */
    public synchronized String sendText(String from, String to, String text) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = newMsgID();
        m.elemType = 1;
        m.elem = new V2TIMTextElem(text);
        deliver(store(m, from, to, true));
        return m.msgID;
    }

    /** The app server's mark in owner's history with peer: a custom message only owner sees. */
    public synchronized void postClearMark(String owner, String peer, byte[] data) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = newMsgID();
        m.elemType = 2;
        m.elem = new V2TIMCustomElem(data);
        store(m, owner, peer, false);
    }

    synchronized void hide(String msgID, String user) {
        Set<String> users = mHidden.get(msgID);
        if (users == null) {
            users = new HashSet<>();
            mHidden.put(msgID, users);
        }
        users.add(user);
    }

    private boolean visible(V2TIMMessage m, String me, String peer) {
        boolean pair = m.sender.equals(me) && m.userID.equals(peer) || m.sender.equals(peer) && m.userID.equals(me);
        return pair && !(mHidden.containsKey(m.msgID) && mHidden.get(m.msgID).contains(me));
    }

    /** The app server's copy of user's C2C messages sent after time (s), oldest first, as user sees them. */
    public synchronized List<V2TIMMessage> messagesOf(String user, long time) {
        List<V2TIMMessage> list = new ArrayList<>();
        for (V2TIMMessage m : mMessages) {
            if (m.timestamp > time && visible(m, user, m.sender.equals(user) ? m.userID : m.sender)) {
                list.add(view(m, user));
            }
        }
        return list;
    }

    private V2TIMMessage find(String msgID) {
        for (V2TIMMessage m : mMessages) {
            if (m.msgID.equals(msgID)) {
                return m;
            }
        }
        return null;
    }

    /** Newest first, strictly older than last, at most count. */
    synchronized void history(String me, String peer, int count, V2TIMMessage last,
            final V2TIMValueCallback<List<V2TIMMessage>> callback) {
        V2TIMMessage anchor = last == null ? null : find(last.msgID);
        if (last != null && anchor == null) {
            fail(callback, ERR_INVALID_PARAMETERS, "unknown lastMsg");
            return;
        }
        final List<V2TIMMessage> page = new ArrayList<>();
        for (int i = mMessages.size() - 1; i >= 0 && page.size() < count; i--) {
            V2TIMMessage m = mMessages.get(i);
            if ((anchor == null || m.seq < anchor.seq) && visible(m, me, peer)) {
                page.add(view(m, me));
            }
        }
        post(() -> callback.onSuccess(page));
    }

    synchronized void markRead(String me, String peer, V2TIMCallback callback) {
        for (V2TIMMessage m : mMessages) {
            if (m.sender.equals(peer) && m.userID.equals(me)) {
                m.read = true;
            }
        }
        Conv c = conv(me, peer, false);
        if (c != null && c.unread > 0) {
            c.unread = 0;
            changed(me, peer, c, false);
        }
        success(callback);
    }

    /**
     * Revoking here only marks the stored copy and the caller's message as LOCAL_REVOKED. No
     * revoke notice reaches the peer's listeners, whereas V2TIM calls onRecvMessageRevoked on the
     * receiving side.
     */
    synchronized void revoke(String me, V2TIMMessage msg, V2TIMCallback callback) {
        V2TIMMessage stored = find(msg.msgID);
        if (stored == null || !stored.sender.equals(me)) {
            fail(callback, ERR_INVALID_PARAMETERS, "not a message of yours");
            return;
        }
        stored.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        msg.status = stored.status;
        success(callback);
    }

    /** The signed-in user's conversations, latest message first, count from index nextSeq. */
    synchronized void conversations(String me, long nextSeq, int count,
            final V2TIMValueCallback<V2TIMConversationResult> callback) {
        Map<String, Conv> convs = mConvs.containsKey(me) ? mConvs.get(me) : new HashMap<>();
        List<Map.Entry<String, Conv>> all = new ArrayList<>(convs.entrySet());
        all.sort((a, b) -> Long.compare(seqOf(b.getValue()), seqOf(a.getValue())));
        int end = (int) Math.min(all.size(), nextSeq + count);
        List<V2TIMConversation> page = new ArrayList<>();
        for (int i = (int) nextSeq; i < end; i++) {
            page.add(view(me, all.get(i).getKey(), all.get(i).getValue()));
        }
        final V2TIMConversationResult result = new V2TIMConversationResult(end, end >= all.size(), page);
        post(() -> callback.onSuccess(result));
    }

    private static long seqOf(Conv c) {
        return c.last == null ? 0 : c.last.seq;
    }

    private static String peerOf(String conversationID) {
        return conversationID != null && conversationID.startsWith("c2c_") ? conversationID.substring(4) : null;
    }

    /** Removes the conversation and, for this user, its history. */
    synchronized void deleteConversation(String me, String conversationID, V2TIMCallback callback) {
        String peer = peerOf(conversationID);
        if (peer == null) {
            fail(callback, ERR_INVALID_PARAMETERS, "not a C2C conversation: " + conversationID);
            return;
        }
        conv(me, peer, false);
        mConvs.get(me).remove(peer);
        for (V2TIMMessage m : mMessages) {
            if (visible(m, me, peer)) {
                hide(m.msgID, me);
            }
        }
        success(callback);
    }

    synchronized void draft(String me, String conversationID, String text, V2TIMCallback callback) {
        String peer = peerOf(conversationID);
        if (peer == null) {
            fail(callback, ERR_INVALID_PARAMETERS, "not a C2C conversation: " + conversationID);
            return;
        }
        boolean isNew = conv(me, peer, false) == null;
        Conv c = conv(me, peer, true);
        c.draft = text;
        c.draftTime = text == null ? 0 : System.currentTimeMillis() / 1000;
        changed(me, peer, c, isNew);
        success(callback);
    }

    synchronized void download(String uuid, String path, final V2TIMDownloadCallback callback) {
        final byte[] data = mFiles.get(uuid);
        if (data == null) {
            fail(callback, ERR_INVALID_PARAMETERS, "no such file in the cloud");
            return;
        }
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), data);
        } catch (IOException e) {
            fail(callback, ERR_IO_OPERATION_FAILED, e.getMessage());
            return;
        }
        // The download reports a single progress step covering the full size, just before success,
        // instead of progress as the bytes arrive.
        post(() -> {
            callback.onProgress(new V2TIMElem.V2ProgressInfo(data.length, data.length));
            callback.onSuccess();
        });
    }
}
