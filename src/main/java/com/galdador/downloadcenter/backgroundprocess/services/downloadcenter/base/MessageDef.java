/*
 * Integer and string constants for messages exchanged between the download service and its
 * clients. They cover message keys, the result codes of task creation, callback codes from the
 * service, and request codes from clients.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base;

public class MessageDef {

    public static class MessageDataKey {
        public static final String COLLECTDATA_SWITCH = "cdswitch";
        public static final String DEV_VER = "devver";
        public static final String UID = "uid";
    }

    public static class CreateTaskResult {
        /**
         * Zero means the task was created, and each negative value names a reason it was refused.
         */
        public static final int SUCCESSED = 0;
        public static final int TASK_DATA_INVALID = -1;
        public static final int EXIST_SAME_TASK = -2;
        public static final int EXIST_SAME_URL_TASK = -3;
        public static final int EXIST_SAME_PATH_TASK = -4;
        public static final int FILE_EXISTED = -5;
        public static final int CREATE_DIR_FAILED = -6;
    }

    public static class ServiceCallMessage {
        private static int BASE_VALUE = 1000;
        /**
         * Each post-increment hands out the current value and then raises the counter, so these
         * run 1000 to 1003. The client codes run 1 to 7. Inserting an entry shifts every later
         * value. The fields are not compile-time constants, so they cannot be case labels.
         */
        public static final int ON_TASK_CREATE_RESULT = BASE_VALUE++;
        public static final int ON_TASK_STATE_UPDATED = BASE_VALUE++;
        public static final int ON_TASK_PROGRESS_UPDATED = BASE_VALUE++;
        public static final int ON_TASK_DELETED = BASE_VALUE++;
    }

    public static class ClientSendMessage {
        private static int BASE_VALUE = 1;
        public static final int CREATE_TASK = BASE_VALUE++;
        public static final int START_TASK = BASE_VALUE++;
        public static final int PAUSE_TASK = BASE_VALUE++;
        public static final int DELETE_TASK = BASE_VALUE++;
        public static final int REGISTER = BASE_VALUE++;
        public static final int UNREGISTER = BASE_VALUE++;
        public static final int TRANSMIT_BASE_INFO = BASE_VALUE++;
    }

}
