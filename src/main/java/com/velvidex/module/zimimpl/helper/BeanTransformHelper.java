/*
 * Copies selected fields from Tencent IM SDK user objects into the module's own user beans.
 */
package com.velvidex.module.zimimpl.helper;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.velvidex.module.zimapi.bean.ZIMUserInfo;
import com.velvidex.module.zimapi.bean.ZIMUserProfile;

public class BeanTransformHelper {

    /**
     * Copies only the nickname, face URL and signature. fullInfo must be non-null.
     */
    public static ZIMUserProfile createZIMProfile(V2TIMUserFullInfo fullInfo) {
        ZIMUserProfile userProfile = new ZIMUserProfile();
        userProfile.setName(fullInfo.getNickName());
        userProfile.setFaceIcon(fullInfo.getFaceUrl());
        userProfile.setSignature(fullInfo.getSelfSignature());
        return userProfile;
    }

    public static ZIMUserInfo createZIMSimpleUserInfo(V2TIMUserInfo v2TIMUserInfo) {
        ZIMUserInfo info = new ZIMUserInfo();
        // A null or empty user ID becomes 0, and "123" becomes 123. A non-numeric ID throws
        // NumberFormatException from Long.parseLong.
        info.setId(TextUtils.isEmpty(v2TIMUserInfo.getUserID()) ? 0 : Long.parseLong(v2TIMUserInfo.getUserID()));
        info.setName(v2TIMUserInfo.getNickName());
        info.setFaceIcon(v2TIMUserInfo.getFaceUrl());
        return info;
    }

}
