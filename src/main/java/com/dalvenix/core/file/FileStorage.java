package com.dalvenix.core.file;

import android.os.Environment;

import com.dalvenix.core.CoreValue;
import com.dalvenix.core.util.FileUtils;

import java.io.File;

/**
 * The app's folders. SDCard is <external storage>/<CoreValue.gTag>.
 */
public class FileStorage {

    public enum Location {
        SDCard
    }

    private static final FileStorage sInstance = new FileStorage();

    public static FileStorage getInstance() {
        return sInstance;
    }

    public static boolean isStoreExist(Location location) {
        return FileUtils.externalStorageExist();
    }

    public File getRootDir(Location location) {
        return new File(Environment.getExternalStorageDirectory(), CoreValue.gTag);
    }

    /**
     * The file under the location's root, or null when that storage is not there.
     */
    public File getFile(Location location, String name) {
        return isStoreExist(location) ? new File(getRootDir(location), name) : null;
    }
}
