package com.dalvenix.core.http.v2.test.tools;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Reads test answers kept as JSON files in a folder, one file per response type.
 */
public class CacheAccessor {
    private final String mFolderPath;

    public CacheAccessor(String folderPath) {
        mFolderPath = folderPath;
    }

    public boolean isCacheExist(String fileName) {
        return new File(mFolderPath, fileName).isFile();
    }

    /**
     * Null when the file cannot be read as the type.
     */
    public <T> T read(String fileName, Class<? extends T> type) {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(mFolderPath, fileName)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (Exception e) {
            return null;
        }
    }
}
