/*
 * Shared constants for download tasks. They cover sentinel and flag ints, a request limit and
 * checksum names. They also cover the Bundle keys DownloadTask uses, its state, type and group
 * codes, and the keys for its per-process map.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base;

public class DownloadTaskDef {

    /**
     * DownloadTask.getInt returns this for a missing key, so a stored -1 cannot be told apart from
     * an absent value.
     */
    public final static int INVALID_INT_VALUE = -1;
    public final static int VALUE_TRUE = 1;
    public final static int VALUE_FALSE = 0;

    public final static int MAX_SIMULTANEOUS_REQUEST_NUMBER = 3;

    public static class FileCheckType {

        public final static String MD5 = "md5";
        public final static String SHA1 = "sha1";
    }

    /**
     * Keys of the task Bundle. Bundle lookups match these strings exactly, so changing a value
     * means bundles written with the old key are no longer read.
     */
    public static class TaskCommonKeyDef {

        public final static String ID = "id";
        public final static String URL = "url";
        public final static String PATH = "path";
        public final static String FILENAME = "filename";
        public final static String TYPE = "type";
        public final static String GROUP = "dgroup";
        public final static String LABEL = "label";
        public final static String MD5 = "md5";
        public final static String SIZE = "size";
        public final static String CURSIZE = "cursize";
        public final static String MAX_RETRY_TIMES = "mrtimes";
        public final static String CUR_RETRY_TIMES = "crtimes";
        public final static String STATE = "state";
        public final static String SUPPORT_CONTINUE_TRANSFER = "ctrans";
        public final static String ETAG_CHECK_TYPE = "etagkey";
        public final static String NEED_PROGRESS = "progress";
        public final static String UNZIP = "unzip";
        public final static String UNZIP_PATH = "unzippath";
        public final static String ONLY_ABOVE_3G = "tgabove";
        /**
         * Key of the nested Bundle of string extras, which DownloadTask creates when first needed.
         */
        public final static String EXTEND_MAP = "extmap";

        public final static String CREATE_TIME = "ctime";
        public final static String ERROR_INFO = "errorinfo";
        public final static String UNZIP_DEL = "unzipdel";
        public final static String IPS = "ips";
    }

    public static class TaskExtendKeyDef {

        public final static String COOKIE = "cookie";
        public final static String REFERER = "referer";
        public final static String USER_AGENT = "useragent";

    }

    public static class DownloadStateDef {

        /**
         * Tasks built by the field-taking factories start at WAITING.
         */
        public final static int WAITING = 1;
        public final static int PAUSED = 2;
        public final static int DOWNLOADING = 3;
        public final static int ERRORED = 4;
        public final static int FINISHED = 5;

    }

    public static class DownloadTypeDef {

        public final static int NORMAL = 1;
        /**
         * The default type of the three-argument factory, which uses OTHER_GROUP as its default
         * group.
         */
        public final static int SILIENT = 2;
    }

    public static class DownloadGroupDef {

        public final static int OTHER_GROUP = 1;
        public final static int DYNAMICLOAD_SO = 2;
    }

    /**
     * Keys for DownloadTask.getProcessLocalInfo. KEY_IPS and KEY_ERROR_INFO_LIST share their
     * strings with TaskCommonKeyDef.IPS and ERROR_INFO. This causes no clash, because that map is
     * separate from the Bundle.
     */
    public static class ProcessLocalDataKey {
        public final static String KEY_IPS = "ips";
        public final static String KEY_LAST_UPDATE_TIME = "lastProgressUpdateTime";
        public final static String KEY_HAS_STAT_REQUEST = "statrequest";
        public final static String KEY_HAS_COLLECT_ERROR_INFO = "datacollected";
        public final static String KEY_LAST_IP_INDEX = "lastipindex";
        public final static String KEY_ERROR_INFO_LIST = "errorinfo";
    }
}
