/*
 * Shared base for the normal and resume parsers. The constructor takes the URL and final path from
 * the IOkRequest and derives a temp path from them. Subclasses call parseResponseHeader first,
 * then stream into the temp file using pooled buffers, with needProgress limiting how often
 * progress is reported. Finally they call doFinalFile to check the MD5 and rename the file.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okparser;

import com.android.volley.toolbox.ByteArrayPool;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.FileUtils;
import com.dalvenix.core.util.StringUtils;
import com.dalvenix.core.util.Utils;
import com.galdador.downloadcenter.backgroundprocess.Util.Constants;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.EtagError;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.Md5Error;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.ServerError;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okrequest.IOkRequest;

import java.io.File;

import okhttp3.Response;

/**
 * 普通 、 续传的  基类,做 进度回调,其他通用工作
 */
public abstract class DownloadResponseParser implements IResponseParser {

    protected IOkRequest mOkRequest;

    protected String mUrl;
    protected String mDownloadFilePath;
    protected String mDownloadFileTempPath;

    protected final int DEFAULT_POOL_SIZE = 4096;
    protected static final int DEFAULT_BUFFER_SIZE = 8 * 1024;
    protected static final long DEFAULT_PROGRESS_PERCENT = 100;
    private static final String TMP_SUFFIX = ".tmp";


    /**
     * 多次下载回调的子容器步长
     */
    protected long progressStep = 0;

    /**
     * 多次下载回调，等分比例,100 分成 100 等分
     */
    protected long progressPercent = DEFAULT_PROGRESS_PERCENT;

    protected final ByteArrayPool mPool;

    public DownloadResponseParser(IOkRequest okRequest) {
        this.mOkRequest = okRequest;
        this.mUrl = okRequest.getUrl();
        this.mDownloadFilePath = okRequest.getPath();
        // For example, /d/f.apk gives /d/f.apk.tmp; the final name appears only after doFinalFile
        // renames the file.
        mDownloadFileTempPath = createTempPath(mDownloadFilePath);
        mPool = new ByteArrayPool(DEFAULT_POOL_SIZE);
    }

    private String createTempPath(String path) {
        return path.concat(TMP_SUFFIX);
    }

    /**
     * 获得 响应头的有效信息
     */
    protected void parseResponseHeader(int state, Response response) throws EtagError {
        if (mOkRequest == null) {
            return;
        }
        // Subclasses call this before checking the status, so the code and these headers are
        // stored even for failed responses; an absent header is passed as null.
        mOkRequest.setExtendParam(Constants.ExtendKey.RESPONSE_CODE, state);
        mOkRequest.setExtendParam(Constants.ExtendKey.ETAG, response.header("Etag"));
        mOkRequest.setExtendParam(Constants.ExtendKey.CONTENT_TYPE, response.header("Content-Type"));
        mOkRequest.setExtendParam(Constants.ExtendKey.CONTENT_LENGTH, response.header("Content-Length"));
        mOkRequest.setExtendParam(Constants.ExtendKey.CONTENT_LOCATION, response.header("Content-Location"));
        mOkRequest.setExtendParam(Constants.ExtendKey.LOCATION, response.header("Location"));
    }

    /**
     * 根据 下载的字节数，和文件大小的百分比 返回是否进行进步回调
     */
    protected boolean needProgress(long downloadSize, long total) {

        // downloadSize is the chunk just read, not the running total. A negative total, meaning
        // unknown length, never reports.
        if (!mOkRequest.getIsNeedProgress()) {
            return false;
        }

        if (total < 0) {
            return false;
        }

        // Chunks add up until they exceed total/progressPercent. With total 1,000,000 the step is
        // 10,000: an 8192-byte read stays quiet, the next one brings the sum to 16384 and reports,
        // and the counter resets. A total under 100, or a chunk at least as large as total,
        // reports on every read.
        progressStep += downloadSize;
        if (progressStep <= total / progressPercent && downloadSize < total) {
            return false;
        }

        progressStep = 0;
        return true;
    }


    /**
     * 删除文件，删除临时文件.tmp
     */
    public boolean deleteTempFile() {
        // Returns false both when no such file exists and when the delete fails.
        File file = new File(mDownloadFileTempPath);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 做收尾工作,1.md5 check 2. 重命名失败的回调
     * 下载的tmp file ,参加 Md5 校验,如果正确,重命名到目标 名称 ,如果失败,回调
     *
     * @throws ServerError
     */
    public void doFinalFile() throws ServerError {

        File tempFile = new File(mDownloadFileTempPath);

        // The MD5 is always computed, but only a non-empty expected value can cause a failure, and
        // String.equals makes the comparison case-sensitive.
        String tempFileMd5 = Utils.fileMd5(tempFile);
        L.debug("DownloadResponseParser","mUrl = " + mUrl + " tempFileMd5 = " + tempFileMd5 + " req.md5 = " + mOkRequest.getFileMd5());
        if ((!StringUtils.isNullOrEmpty(mOkRequest.getFileMd5()) && !mOkRequest.getFileMd5().equals(tempFileMd5))) {
            // 删除tmp文件
            FileUtils.removeFile(mDownloadFileTempPath);
            // The temp file is removed first, so a resume cannot continue from bytes that failed
            // the check.
            throw new Md5Error("Download file md5 is not match");
        }

        // Captured before renaming so onRenameError can report the temp file's state; File.length
        // gives 0 for a missing file.
        boolean isCreateSucc = tempFile.exists() && tempFile.isFile();
        long fileSize = tempFile.length();

        //最终重命名
        if (!tempFile.renameTo(new File(mDownloadFilePath))) {
            // A failed rename is reported through the callback, not thrown, so the method returns
            // normally.
            mOkRequest.onRenameError(isCreateSucc, fileSize);
        }
    }

}
