package com.dalvenix.core.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    /**
     * A file's UTF-8 text; empty when it cannot be read.
     */
    public static String readString(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                return readString(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
