/*
 * Numeric codes for download extras. EtagCheckType holds fixed values 1 to 3. ExtendKey hands out
 * sequential keys from a counter in a static block, so each key's value depends on its position
 * there.
 */
package com.galdador.downloadcenter.backgroundprocess.Util;

/** 下载 附加key */
public class Constants {

    public static class EtagCheckType {
        public static final int MD5 = 3;
        public static final int NONE = 1;
        public static final int SHA1 = 2;
    }

    public static class ExtendKey {

        /**
         * These keys are assigned in the static block rather than by initializers, so they are not
         * compile-time constants and cannot be used as switch case labels.
         */
        public static final int  ETAG;
        public static final int  LOCATION;
        /**
         * Its initializer sits above the static block, so the counter is 1 when the block starts;
         * after the block it holds 19.
         */
        private static int BASE_ID = 1;
        public static final int CONTENT_LENGTH;
        public static final int CONTENT_LOCATION;
        public static final int CONTENT_TYPE;
        public static final int NETWORK_USE_TIME;
        public static final int RECEIVED_SIZE;
        public static final int RENAME_ERROR;
        public static final int RESPONSE_CODE;
        public static final int SPACE_INFO;
        public static final int START_TIME;
        public static final int START_TIME_THREAD;
        public static final int SUBMIT_TIME;
        public static final int SUBMIT_UP_TIME;
        public static final int TEMP_FILE_NOT_EXIST;
        public static final int TEMP_FILE_SIZE;
        public static final int THREAD_USE_TIME;
        public static final int URL;
        /**
         * Fixed at 1 and separate from the counter sequence.
         */
        public static final int VALUE_TRUE = 1;

        static {
            // Values follow this order, not declaration order: NETWORK_USE_TIME 1, THREAD_USE_TIME
            // 2, and so on to URL 17 and SPACE_INFO 18. Inserting or moving a line renumbers every
            // key after it.
            NETWORK_USE_TIME = BASE_ID++;
            THREAD_USE_TIME = BASE_ID++;
            SUBMIT_TIME = BASE_ID++;
            SUBMIT_UP_TIME = BASE_ID++;
            RESPONSE_CODE = BASE_ID++;
            ETAG = BASE_ID++;
            LOCATION = BASE_ID++;
            CONTENT_LENGTH = BASE_ID++;
            CONTENT_TYPE = BASE_ID++;
            CONTENT_LOCATION = BASE_ID++;
            RECEIVED_SIZE = BASE_ID++;
            RENAME_ERROR = BASE_ID++;
            TEMP_FILE_SIZE = BASE_ID++;
            TEMP_FILE_NOT_EXIST = BASE_ID++;
            START_TIME = BASE_ID++;
            START_TIME_THREAD = BASE_ID++;
            URL = BASE_ID++;
            SPACE_INFO = BASE_ID++;
        }
    }
}
