/*
 * Static helpers for the download service. They clean and shorten file names, unzip an archive and
 * move its first extracted entry to a target path, and build a task's file from its stored fields.
 * They also probe a URL or read the start of a page, report storage in kB and the screen state,
 * and hex-encode the first and last 64 bytes of a file. No mutable state is shared. readFileHead
 * and readFileTail both go through the nested Hex encoder, and unzip uses deleteDir for cleanup.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;

import com.dalvenix.core.log.L;
import com.dalvenix.core.util.FileUtils;
import com.dalvenix.core.util.StringUtils;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.UnzipError;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class DownloadUtil {

    /**
     * Entries are replaced in array order, so a doubled quote or "||" becomes one space rather
     * than two: the name a""b becomes "a b".
     */
    private static final String[] FILE_NAME_FILTER_CHARS = {"'", "<", ">", "%", "\"\"", ",", ";", "||", "[", "]", "&", "*",
            "/", "|", "\"", ":", "\\", "?", "【", "】",};

    public static final String SEGMENT_INFO_POSIX = ".temp";

    public static final String UNZIP_DIR_NAME = "unzip";

    public static final int MAX_FILE_LENGTH = 255;

    public static final int MAX_DOWNLOAD_FILE_NAME_LENGTH = 250;

    /**
     * Null or empty input comes back unchanged. Otherwise FileUtils first repairs names it
     * rejects. Then every filter string is blanked, the name is trimmed, a leading dot gets a
     * prefix, and the length is capped with the extension kept.
     */
    public static String verifyDownloadFileName(String fileName) {
        if (StringUtils.isNullOrEmpty(fileName)) {
            return fileName;
        }
        if (!FileUtils.isFileNameCorrect(fileName)) {
            fileName = FileUtils.fixFileName(fileName);
        }
        for (String filter : FILE_NAME_FILTER_CHARS) {
            fileName = fileName.replace(filter, " ");
        }
        // Trimming after the replacement also drops spaces left by filtered characters at either
        // end, so "[a]" becomes "a".
        fileName = fileName.trim();
        // Names starting with a dot get a prefix so they are not hidden files
        if (fileName.startsWith(".")) {
            fileName = "YYDownload_temp" + fileName;
        }
        final int max = MAX_DOWNLOAD_FILE_NAME_LENGTH;
        // Because the test is >=, a name of exactly 250 characters also goes through
        // reduceFileName, which returns it unchanged.
        if (fileName.length() >= max) {
            fileName = reduceFileName(fileName, max);
        }
        return fileName;
    }

    /**
     * A name at least max long is cut to exactly max characters, shortening the base so the
     * extension survives. For example, a 260-character name ending in ".txt" with max 250 gives
     * position 250-3-1=246, and 246 characters plus ".txt" make 250. Without an extension, or with
     * one too long to fit, the first max characters are kept. A max of zero or less returns the
     * input.
     */
    public static String reduceFileName(String fileName, int max) {
        if (fileName != null && fileName.length() >= max) {
            if (max <= 0) {
                return fileName;
            }
            String ext = getExtension(fileName);
            if (ext == null) {
                return fileName.substring(0, max);
            }
            int position = max - ext.length() - 1;
            if (position < 0) {
                return fileName.substring(0, max);
            }
            fileName = fileName.substring(0, position) + '.' + ext;
        }
        return fileName;
    }

    private static final int FILE_INTERCEPT_LENGTH = 64;

    /**
     * The text after the last dot is returned. A dot at index 0 or at the end yields null, and
     * "a.tar.gz" yields "gz".
     */
    public static String getExtension(String fileName) {
        if (fileName != null) {
            int point = fileName.lastIndexOf('.');
            if (point > 0 && point != fileName.length() - 1) {
                return fileName.substring(point + 1);
            }
        }
        return null;
    }

    /**
     * The archive is extracted into a scratch directory beside it, and the first entry listed
     * there is then renamed to destPath. Every failure is thrown as UnzipError. The archive is
     * removed only after extraction succeeds and needReomveUnziped is set.
     */
    public static void unzip(String fullPath, String destPath, boolean needReomveUnziped) throws UnzipError {
        if (StringUtils.isNullOrEmpty(fullPath) || StringUtils.isNullOrEmpty(destPath)) {
            throw new UnzipError("filePath empty");
        }

        File sourceFile = new File(fullPath);
        if (!sourceFile.exists()) {
            throw new UnzipError("file to unzip " + sourceFile.getPath() + "not existed");
        }
        L.debug("DownloadUtil", "fullPath = " + fullPath + " destPath = " + destPath);

        File unzipDestDir = new File(sourceFile.getParent(), FileUtils.dropExt(sourceFile.getName()) + UNZIP_DIR_NAME);
        // Leftovers from an earlier run are cleared first so stale entries are not picked up as
        // the result.
        if (unzipDestDir.exists()) {
            if (unzipDestDir.isFile()) {
                unzipDestDir.delete();
                unzipDestDir.mkdir();
            } else if (unzipDestDir.isDirectory()) {
                FileUtils.removeDir(unzipDestDir.getPath());
            }
        } else {
            unzipDestDir.mkdir();
        }

        File[] files = null;
        try {
            files = FileUtils.unzip(fullPath, unzipDestDir.getPath(), "");
            if (needReomveUnziped) {
                FileUtils.removeFile(fullPath);
            }
        } catch (IOException e1) {
            // Partial output is removed before the IOException is wrapped.
            deleteDir(unzipDestDir);
            String errorMsg = e1.toString();
            L.error(DownloadUtil.class, "DynamicLoad, unzip so error: " + errorMsg);
            throw new UnzipError(null, e1);
        }

        L.debug("DownloadUtil", "unzipDestDir.getPath() = " + unzipDestDir.getPath());
        // The directory is listed again and only its first entry is moved. File.listFiles gives no
        // order, so with several top-level entries which one moves is not defined.
        File[] unzipedFiles = unzipDestDir.listFiles();
        if (unzipedFiles != null && unzipedFiles.length > 0) {
            boolean exist = unzipedFiles[0].exists();
            L.debug("DownloadUtil", "files[0] = " + unzipedFiles[0].getName());

            if (exist) {
                File destFile = new File(destPath);
                if (destFile.exists()) {
                    if (destFile.isFile()) {
                        destFile.delete();
                    } else if (destFile.isDirectory()) {
                        deleteDir(destFile);
                    }
                }

                L.debug("DownloadUtil", "destFile.getName = " + destFile.getName());
                boolean renameSuccess = unzipedFiles[0].renameTo(destFile);
                // The scratch directory is deleted before the rename result is checked, so it goes
                // whether or not the move worked.
                deleteDir(unzipDestDir);
                if (!renameSuccess) {
                    throw new UnzipError("renameTo error:" + destFile.getPath() + " origin:" + unzipedFiles[0].getPath());
                }
            } else {
                if (!exist) {
                    throw new UnzipError("unziped file not existed :" + unzipedFiles[0].getPath());
                } else {
                    throw new UnzipError("unziped file is dir");
                }
            }
        } else {
            throw new UnzipError("unziped files count " + (files != null ? files.length : 0));
        }
    }

    /**
     * For a directory, FileUtils.removeDir clears it first, then delete() removes it; the same
     * delete() removes a plain file. Null is ignored.
     */
    public static void deleteDir(File dir) {
        if (dir != null) {
            if (dir.isDirectory()) {
                FileUtils.removeDir(dir.getPath());
            }
            dir.delete();
        }
    }

    /**
     * The file is built from the task's "path" and "filename" strings. The result is null if
     * either is null or empty.
     */
    public static File getTaskFile(DownloadTask task) {
        if (task == null) {
            return null;
        }
        String path = task.getString("path");
        String filename = task.getString("filename");
        if (StringUtils.isNullOrEmpty(path) || StringUtils.isNullOrEmpty(filename)) {
            return null;
        }
        return new File(path, filename);
    }

    /**
     * Empty input, or anything java.net.URL rejects, gives an empty string.
     */
    public static String getHostFromUrl(String stringUrl) {
        if (StringUtils.isNullOrEmpty(stringUrl)) {
            return "";
        }

        try {
            URL url = new URL(stringUrl);
            return url.getHost();
        } catch (Throwable e) {
            return "";
        }
    }

    // ~ Internal space IO

    /**
     * @return Available space on the internal storage(Default download
     *         location path), in kB.
     */
    public static long getAvailableInternalSpace() {
        // Bytes are divided by 1024 with integer division, so 1536 usable bytes report as 1 kB.
        return Environment.getDataDirectory().getUsableSpace() / 1024;
    }

    public static long getUsableSpace(File file) {
        return file.getUsableSpace() / 1024;
    }

    public static long getTotalInternalSpace() {
        return Environment.getDataDirectory().getTotalSpace() / 1024;
    }

    /**
     * 校验连接是否是一个有效的链接。
     */
    public static boolean isNetWorkOkByConnectedUrl(String url) {
        if (StringUtils.isNullOrEmpty(url))
            return false;

        // Each call makes a fresh client with 10-second connect and read timeouts, so it blocks
        // the caller up to those limits. The finally block shuts the client down on every path.
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
        httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);

        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(get);
            boolean ok = false;
            if (response != null) {
                int retCode = response.getStatusLine().getStatusCode();
                // Only statuses 200 to 206 count as reachable. Redirects, error statuses and
                // exceptions all give false.
                ok = (retCode >= 200) && (retCode <= 206);
            }

            return ok;

        } catch (Throwable e) {
            return false;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * The result falls back to true when the lookup throws, for example on a null context.
     */
    public static boolean isScreenOn(Context context) {
        try {
            PowerManager powerMgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerMgr.isScreenOn();
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * The result is at most the first 2500 bytes, decoded with the platform default charset. It is
     * null on null input, on any exception, or on an empty body.
     */
    public static String getHtmlContent(String urlString) {
        String htmlContent = null;
        InputStream urlStream = null;
        if (urlString == null)
            return null;

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            urlStream = connection.getInputStream();

            // download html
            byte[] bytes = new byte[2500];
            // One read may return fewer bytes than the body holds, so the text can be cut short.
            int htmlBytes = urlStream.read(bytes, 0, bytes.length);
            if (htmlBytes > 0) {
                htmlContent = new String(bytes, 0, htmlBytes);
            }
        } catch (Exception e) {

        } finally {
            if (urlStream != null) {
                try {
                    urlStream.close();
                } catch (IOException e) {
                }
            }

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
        }

        return htmlContent;
    }

    public static class Hex {

        private static final char[] DIGITS_LOWER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f' };

        private static final char[] DIGITS_UPPER = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
                'C', 'D', 'E', 'F' };

        protected static char[] encodeHex(byte[] data, char[] toDigits) {
            int l = data.length;
            char[] out = new char[l << 1];
            for (int i = 0, j = 0; i < l; i++) {
                // Masking before the shift keeps both indexes in 0 to 15, even for negative bytes.
                // For example, 0xAB gives 0xA0>>>4=10 and 0x0B=11, which is "AB".
                out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
                out[j++] = toDigits[0x0F & data[i]];
            }
            return out;
        }

        public static String encodeHexStr(byte[] data, boolean lowerCase) {
            return encodeHexStr(data, lowerCase ? DIGITS_LOWER : DIGITS_UPPER);
        }

        protected static String encodeHexStr(byte[] data, char[] toDigits) {
            return new String(encodeHex(data, toDigits));
        }
    }

    /**
     * This returns upper-case hex of the first 64 bytes, or of the whole file if it is shorter. It
     * is null for a null file or when opening or reading throws.
     */
    public static String readFileHead(File fileEntity) {
        if (fileEntity == null) {
            return null;
        }
        FileInputStream inputStream = null;
        boolean isSucc = true;
        int headLength = FILE_INTERCEPT_LENGTH;
        long fileLength = fileEntity.length();
        if (fileLength <= headLength) {
            headLength = (int) fileLength;
        }
        byte[] head = new byte[headLength];
        try {
            inputStream = new FileInputStream(fileEntity);
            // A single read fills the buffer as far as it reaches. Any unfilled bytes stay zero
            // and are still encoded.
            inputStream.read(head, 0, head.length);
        } catch (Exception e) {
            isSucc = false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
        }
        if (isSucc) {
            return Hex.encodeHexStr(head, false);
        } else {
            return null;
        }
    }

    /**
     * This returns upper-case hex of the last 64 bytes. A 100-byte file starts at offset 36. A
     * 40-byte file clamps its start from -24 to 0 and reads all 40 bytes. A null or empty file
     * gives null.
     */
    public static String readFileTail(File file) {
        if (file == null || file.length() <= 0) {
            return null;
        }

        boolean isSucceed = true;
        long startIndex = file.length() - FILE_INTERCEPT_LENGTH;
        if (startIndex <= 0) {
            startIndex = 0;
        }

        int length = (int) (file.length() - startIndex);
        byte[] tail = new byte[length];
        RandomAccessFile fileInput = null;
        try {
            fileInput = new RandomAccessFile(file, "r");
            fileInput.seek(startIndex);
            fileInput.read(tail, 0, tail.length);
        } catch (Exception e) {
            isSucceed = false;
        } finally {
            try {
                if (fileInput != null) {
                    fileInput.close();
                }
            } catch (IOException e) {
            }
        }
        if (isSucceed) {
            return Hex.encodeHexStr(tail, false);
        } else {
            return null;
        }
    }
}
