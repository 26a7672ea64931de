/*
 * String keys and short values for statistics records of downloads. The basic per-download fields
 * sit in DownloadBaseInfo. DownloadInfo inherits them and adds request, response, file and error
 * details.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base;

public class StatsKeyDef {

    public static final int STRING_MAX_LENGTH = 250;

    public static final String KEY_UID = "uid";

    /**
     * Booleans are written as "1" and "0". The process markers reuse the same strings, so only the
     * key they are stored under tells them apart.
     */
    public static final String VALUE_TRUE = "1";

    public static final String VALUE_FALSE = "0";

    public static final String MAIN_PROCESS = "1";

    public static final String BACKGROUND_PROCESS = "2";

    public static class DownloadBaseInfo {
        public final static String RETRYTIMES = "retry";

        public final static String FILENAME = "name";

        public final static String RESULT = "res";

        public final static String NETTYPE = "net";

        public final static String GROUP = "dgroup";

        public final static String TOTAL_TIME = "tust";
    }

    /**
     * Because static fields are inherited, the base keys can be read here too, as in
     * DownloadInfo.RETRYTIMES.
     */
    public static class DownloadInfo extends DownloadBaseInfo {
        public final static String REQUEST_URL = "url";

        public final static String GUID = "guid";

        public final static String USE_UP_TIME = "useuptime";

        public final static String FILESIZE = "filesize";

        public final static String RECEIVED_SIZE = "dsize";

        public final static String HTTPCODE = "httpcode";

        public final static String NETCONNECT = "netc";

        public final static String EXCEPTION = "exc";

        public final static String EXCEPTION_EXTEND = "excex";

        public final static String ETAG = "etag";

        public final static String LOCATION = "location";

        public final static String CONTENT_LENGTH = "contentlength";

        public final static String CONTENT_TYPE = "contenttype";

        public final static String CONTENT_LOCATION = "contentlocation";

        public final static String RENAME_ERROR = "renameerror";

        public final static String DIR_NOT_EXISTED = "nodir";

        public final static String SPACE_INFO = "spaceinfo";

        public final static String FILEHEAD = "fhead";

        public final static String FILETAIL = "ftail";

        public final static String TEMP_FILE_SIZE = "tempfilesize";

        // 当前线程用时
        public final static String CURRENT_THREAD_USE_TIME = "cthreaduptime";

        public final static String TEMP_FILE_NOT_EXIST = "notempfile";

        public final static String RELATIVE_ERROR_INFO = "relativeinfo";

        // 用于统计是否能连接通百度外网的情况
        public final static String PING_BAIDU_RESULT = "pnet";

        public final static String CONNECT_BAIDU_ERROR = "wnet";
    }
}
