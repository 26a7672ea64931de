/*
 * Integer codes and Intent extra keys that route work inside the background process. The numeric
 * groups reuse the same values: 1 is both DWONLOAD_SERVICE and CONNECTIVITY_CHANGE_BROADCAST. A
 * value is therefore only meaningful together with the field it was read from, such as a service
 * id in Message.arg1 or a start type in the "startType" extra.
 */
package com.galdador.downloadcenter.backgroundprocess;

public class BgProcessConstValueDef {
    /**
     * Message.arg1 value that addresses the process itself rather than one of its business
     * services.
     */
    public static final int BG_PROCESS_SELF = 0;
    public static final int CONNECTIVITY_CHANGE_BROADCAST = 1;
    public static final int DWONLOAD_SERVICE = 1;
    public static final String INTENT_KEY_BROADCAST_TYPE = "broadcast_type";
    public static final String INTENT_KEY_START_MESSEGE = "startMessege";
    public static final String INTENT_KEY_START_TYPE = "startType";
    public static final int OTHER_BROADCAST = 0;
    public static final int POWER_CONNECTED_BROADCAST = 2;
    public static final int POWER_DISCONNECTED_BROADCAST = 3;
    public static final int PUSH_SERVICE = 2;
    public static final int START_TYPE_FROM_BROADCAST_REVEIVER = 1;
    public static final int START_TYPE_FROM_SELF = 2;
    public static final int START_TYPE_UN_REMARK = 0;
}
