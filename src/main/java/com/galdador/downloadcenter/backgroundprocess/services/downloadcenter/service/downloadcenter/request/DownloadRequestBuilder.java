/*
 * Turns a DownloadTask into an OkDownloadRequest, or returns null when url, path or filename is
 * missing. The target file is path joined with filename. Both factories then share
 * fillOkCommonParams for the progress flag, optional headers and the expected MD5. The DNS variant
 * also swaps the URL's host for the given dns string and keeps the original host in the Host
 * header.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

import com.dalvenix.core.util.StringUtils;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadUtil;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okrequest.IOkRequest;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okrequest.OkDownloadRequest;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 构建{@link IOkRequest} 对象
 */
public class DownloadRequestBuilder {

    /**
     * A null task, or any of url, path and filename being null or empty, makes both factories
     * return null instead of building a request.
     */
    private static boolean isBaseDataValid(DownloadTask task) {
        if (task == null) {
            return false;
        }

        String url = task.getString("url");
        String path = task.getString("path");
        String fileName = task.getString("filename");
        if (StringUtils.isNullOrEmpty(url) || StringUtils.isNullOrEmpty(path) || StringUtils.isNullOrEmpty(fileName)) {
            return false;
        }
        return true;
    }

    public static IOkRequest createOkRequest(DownloadTask task) {
        if (!isBaseDataValid(task)) {
            return null;
        }

        String url = task.getString("url");
        // File(parent, child) joins path and filename, so path /d and filename f.apk give
        // /d/f.apk.
        File file = new File(task.getString("path"), task.getString("filename"));
        // Only exactly 1 turns the flag on; any other stored number leaves it off.
        boolean isCTrans = task.getInt("ctrans") == 1;
        OkDownloadRequest okRequest = new OkDownloadRequest(url, file.getPath(), isCTrans);

        fillOkCommonParams(task, okRequest);

        return okRequest;
    }

    /**
     * Also returns null for an empty dns, or when no host can be taken from the url.
     */
    public static IOkRequest createOkRequest(DownloadTask task, String dns) {
        if (!isBaseDataValid(task) || StringUtils.isNullOrEmpty(dns)) {
            return null;
        }

        String url = task.getString("url");
        String host = DownloadUtil.getHostFromUrl(url);
        if (StringUtils.isNullOrEmpty(host)) {
            return null;
        }

        File file = new File(task.getString("path"), task.getString("filename"));
        // The quoting keeps dots in the host and any $ or backslash in dns literal, and only the
        // first match changes, so host H becomes D while the rest of the URL stays as it was.
        url = url.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(dns));
        boolean isCTrans = task.getInt("ctrans") == 1;
        OkDownloadRequest okRequest = new OkDownloadRequest(url, file.getPath(), isCTrans);

        fillOkCommonParams(task, okRequest);

        // Set after the common params so the server still sees the original host name while the
        // URL carries dns.
        okRequest.getHeaders().put("Host", host);

        return okRequest;
    }

    private static void fillOkCommonParams(DownloadTask task, OkDownloadRequest okRequest) {
        // needProgress in the parser reads this flag.
        okRequest.setIsNeedProgress(task.getInt("progress") == 1);

        String referer = task.getExtendString("referer");
        String cookie = task.getExtendString("cookie");
        String ua = task.getExtendString("useragent");
        // Null or empty extended values leave the header out rather than sending it blank.
        if (!StringUtils.isNullOrEmpty(referer)) {
            okRequest.getHeaders().put("Referer", referer);
        }
        if (!StringUtils.isNullOrEmpty(cookie)) {
            okRequest.getHeaders().put("Cookie", cookie);
        }
        if (!StringUtils.isNullOrEmpty(ua)) {
            okRequest.getHeaders().put("User-Agent", ua);
        }
        String md5 = task.getString("md5");
        // doFinalFile later compares the downloaded temp file against this value.
        if (StringUtils.isNotNullOrEmpty(md5)) {
            okRequest.setFileMd5(md5);
        }
    }
}
