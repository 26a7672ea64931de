package com.galdador.downloadcenter.backgroundprocess.Util;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

public class SHAUtils {

    /**
     * Lowercase hex SHA-1 of the file's bytes.
     */
    public static String getFileSHAString(String filePath) throws IOException, NoSuchAlgorithmException {
        return MD5Utils.getFileDigest(filePath, "SHA-1");
    }
}
