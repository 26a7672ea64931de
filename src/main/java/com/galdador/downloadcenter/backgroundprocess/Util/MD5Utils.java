package com.galdador.downloadcenter.backgroundprocess.Util;

import com.dalvenix.core.util.Utils;

import java.io.File;

public class MD5Utils {

    /**
     * Lowercase hex MD5 of the file's bytes, or null when it cannot be read.
     */
    public static String getFileMd5String(String filePath) {
        return Utils.fileMd5(new File(filePath));
    }
}
