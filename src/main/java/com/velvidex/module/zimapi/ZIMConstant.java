/*
 * Log tags and contact-type codes. Sub-tags build on TAG, for example TAG_CONVERSATION is
 * "zimsdk_ZConversation", and the CT_ codes run from 1 to 5.
 */
package com.velvidex.module.zimapi;

/**
 * Path: com.velvidex.module.zimapi
 */
public class ZIMConstant {

    // TAG
    public static final String TAG = "zimsdk";
    public static final String TAG_CONVERSATION = TAG + "_ZConversation";
    public static final String TAG_MESSAGE = TAG + "_ZMessage";

    public static final int CT_ALL = 1;
    public static final int CT_FRIEND = 2;
    public static final int CT_FOLLOW = 3;
    public static final int CT_FANS = 4;
    public static final int CT_BAN = 5;
}
