/*
 * Describes one download as a Bundle of typed values keyed by TaskCommonKeyDef names, with a
 * nested Bundle under EXTEND_MAP for free-form string extras. The factories check the required
 * fields and fill in type, group, an optional label and a WAITING state, or they wrap an existing
 * Bundle. The extras can be flattened to one string and parsed back. A separate map holds values
 * that are never put into the Bundle.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base;

import android.os.Bundle;

import com.dalvenix.core.util.StringUtils;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTaskDef.DownloadStateDef;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTaskDef.TaskCommonKeyDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownloadTask {

    /**
     * Separates one key/value pair from the next in the flattened extras string. The next constant
     * joins a key to its value.
     */
    private final static String EXTERNAL_MAP_SPERATOR = "<==>";
    private final static String EXTERNAL_MAP_KEY_VALUE_SPERATOR = "==>>";
    private Bundle mBundle = null;
    private Bundle mExtendBudle = null;
    /**
     * Kept outside the Bundle, so it is not part of getBundle and is empty again whenever a task
     * is rebuilt from a Bundle.
     */
    private Map<String, Object> mProcessLocalInfo;

    private DownloadTask() {
        mBundle = new Bundle();
    }

    /**
     * Uses the given Bundle itself rather than a copy, and picks up any extras already stored
     * under EXTEND_MAP.
     */
    private DownloadTask(Bundle bundle) {
        mBundle = bundle;
        mExtendBudle = bundle.getBundle(TaskCommonKeyDef.EXTEND_MAP);
    }

    public static DownloadTask newDownloadTask(Bundle bundle) {
        if (bundle == null) {

            return null;
        }
        return new DownloadTask(bundle);
    }

    public static DownloadTask newDownloadTask(String url, String path, String fileName) {
        // Invalid input gives null rather than an exception. The defaults are the silent type,
        // OTHER_GROUP and no label.
        if (StringUtils.isNullOrEmpty(url) || StringUtils.isNullOrEmpty(path) || StringUtils.isNullOrEmpty(fileName)) {
            return null;
        }

        return newDownloadTask(url, path, fileName, DownloadTaskDef.DownloadTypeDef.SILIENT, DownloadTaskDef.DownloadGroupDef.OTHER_GROUP, null);
    }

    public static DownloadTask newDownloadTask(String url, String path, String fileName, int type, int group) {
        if (StringUtils.isNullOrEmpty(url) || StringUtils.isNullOrEmpty(path) || StringUtils.isNullOrEmpty(fileName) || type < 0 || group < 0) {
            return null;
        }

        return newDownloadTask(url, path, fileName, type, group, null);
    }

    public static DownloadTask newDownloadTask(String url, String path, String fileName, int type, int group, String label) {
        // Type and group may be any non-negative int. Values outside DownloadTypeDef and
        // DownloadGroupDef are not rejected here.
        if (StringUtils.isNullOrEmpty(url) || StringUtils.isNullOrEmpty(path) || StringUtils.isNullOrEmpty(fileName) || type < 0 || group < 0) {
            return null;
        }

        DownloadTask task = new DownloadTask();
        task.putInt(TaskCommonKeyDef.TYPE, type);
        task.putInt(TaskCommonKeyDef.GROUP, group);
        // An empty label is left out, so getString(LABEL) later returns the empty default.
        if (!StringUtils.isNullOrEmpty(label)) {

            task.putString(TaskCommonKeyDef.LABEL, label);
        }
        task.putString(TaskCommonKeyDef.URL, url);
        task.putString(TaskCommonKeyDef.PATH, path);
        task.putString(TaskCommonKeyDef.FILENAME, fileName);
        task.putInt(TaskCommonKeyDef.STATE, DownloadStateDef.WAITING);
        return task;
    }

    public Bundle getBundle() {

        return mBundle;
    }

    public void putExtendString(String key, String value) {
        getExtendBudle().putString(key, value);
    }

    public String getExtendString(String key) {

        // Reading also creates and attaches an empty extras Bundle when there is none yet.
        return getExtendBudle().getString(key, "");
    }

    private Bundle getExtendBudle() {

        // The extras Bundle is created on first use and put into the task Bundle at once. The same
        // instance is held in both places, so later puts show up in getBundle.
        if (mExtendBudle == null) {
            mExtendBudle = new Bundle();
            mBundle.putParcelable(TaskCommonKeyDef.EXTEND_MAP, mExtendBudle);
        }

        return mExtendBudle;
    }

    public String getExtendMapString() {

        // With no extras yet, this returns an empty string and does not create the extras Bundle.
        if (mExtendBudle == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        // Pair order follows keySet. For example, cookie=a and referer=b give
        // cookie==>>a<==>referer==>>b, in that order or the reverse. Keys with null or empty
        // values are skipped. getString returns null for a value that is not a String, so those
        // keys are skipped as well.
        for (String key : mExtendBudle.keySet()) {

            String value = mExtendBudle.getString(key);

            if (StringUtils.isNullOrEmpty(value)) {
                continue;
            }

            if (isFirst) {
                isFirst = false;
            } else {
                builder.append(EXTERNAL_MAP_SPERATOR);
            }

            builder.append(key);
            builder.append(EXTERNAL_MAP_KEY_VALUE_SPERATOR);
            builder.append(value);
        }

        return builder.toString();
    }

    public void parseExternalMap(String mapString) {

        if (StringUtils.isNullOrEmpty(mapString)) {
            return;
        }

        Bundle bundle = getExtendBudle();

        // split takes a regular expression, but these separators contain no special characters, so
        // they match literally.
        String[] keyValuePairs = mapString.split(EXTERNAL_MAP_SPERATOR);

        for (String keyValue : keyValuePairs) {
            String s[] = keyValue.split(EXTERNAL_MAP_KEY_VALUE_SPERATOR);
            // Only pieces that split into exactly two parts are stored, and existing keys are
            // overwritten. For example, k==>>v is stored. k==>> gives one part, because trailing
            // empty strings are dropped. A value containing ==>> gives three parts. Both of those
            // last cases are ignored.
            if (s.length == 2) {
                bundle.putString(s[0], s[1]);
            }
        }

    }

    public int getInt(String key) {
        // A missing key gives DownloadTaskDef.INVALID_INT_VALUE (-1). getLong likewise gives -1,
        // and getString gives an empty string.
        return mBundle.getInt(key, DownloadTaskDef.INVALID_INT_VALUE);
    }

    public int getInt(String key, int defValue) {
        return mBundle.getInt(key, defValue);
    }

    public long getLong(String key) {
        return mBundle.getLong(key, -1L);
    }

    public String getString(String key) {
        return mBundle.getString(key, "");
    }

    public ArrayList<String> getStringArrayList(String key) {
        // Unlike the other getters, this returns null when the key is absent.
        return mBundle.getStringArrayList(key);
    }

    public void putInt(String key, int value) {
        mBundle.putInt(key, value);
    }

    public void putLong(String key, long value) {
        mBundle.putLong(key, value);
    }

    public void putString(String key, String value) {
        mBundle.putString(key, value);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        mBundle.putStringArrayList(key, value);
    }

    public Map<String, Object> getProcessLocalInfo() {
        if (mProcessLocalInfo == null) {
            mProcessLocalInfo = new HashMap<>();
        }
        return mProcessLocalInfo;
    }

    @Override
    public String toString() {
        return mBundle.toString();
    }
}
