/*
 * Stand-in for Tencent GME's auth buffer helper (com.tencent.av.sig.AuthBuffer). The buffer names
 * the app id, the room and the user it was made for, signed with the app key; the ITMGContext
 * stand-in refuses to enter a room with a buffer made for another app, room or user.
 */
package com.tencent.av.sig;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthBuffer {
    private static final AuthBuffer sInstance = new AuthBuffer();

    public static AuthBuffer getInstance() {
        return sInstance;
    }

    public byte[] genAuthBuffer(int appId, String roomId, String openId, String key) {
        String fields = appId + "\n" + roomId + "\n" + openId + "\n" + (System.currentTimeMillis() / 1000 + 3600);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder signature = new StringBuilder();
            for (byte b : mac.doFinal(fields.getBytes(StandardCharsets.UTF_8))) {
                signature.append(String.format("%02x", b));
            }
            return (fields + "\n" + signature).getBytes(StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException e) {
            return null;
        }
    }

    /** The app id, room and user a buffer was made for, or null when it is none of these buffers. */
    public static String[] fieldsOf(byte[] buffer) {
        if (buffer == null) {
            return null;
        }
        String[] fields = new String(buffer, StandardCharsets.UTF_8).split("\n", -1);
        return fields.length == 5 ? fields : null;
    }
}
