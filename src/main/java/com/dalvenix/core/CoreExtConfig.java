/*
 * Loads an optional JSON file named ark.config from SD-card storage once, at construction, and
 * exposes the parsed object. data() stays null when the file is absent, unreadable or not valid
 * JSON.
 */
package com.dalvenix.core;

import com.dalvenix.core.file.FileStorage;
import com.dalvenix.core.util.IOUtils;
import com.dalvenix.core.util.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部配置
 *
 */
public final class CoreExtConfig {


    private JSONObject mData = null;

    public CoreExtConfig() {
        init();
    }

    public JSONObject data() {
        return mData;
    }


    private void init() {

        String fileName = "ark.config";


        File file = FileStorage.getInstance().getFile(FileStorage.Location.SDCard, fileName);
        if (file == null || !file.canRead()) {
            return;
        }

        String str = IOUtils.readString(file);
        try {
            mData = new JSONObject(str);
        } catch (JSONException no) {
            // A parse failure goes to dwAssert and leaves mData null.
            Utils.dwAssert(false);
        }

    }
}
