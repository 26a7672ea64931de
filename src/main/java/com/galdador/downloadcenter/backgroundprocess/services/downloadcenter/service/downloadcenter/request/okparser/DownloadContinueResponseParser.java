/*
 * Resumes a download into the .tmp file. The constructor adds a Range header based on the temp
 * file's current length. parseResponse seeks to the start given by Content-Range, writes the body
 * from there, and reports size and progress. It then calls doFinalFile for the MD5 check and
 * rename. When an IOException occurs, disk space is checked before the exception is rethrown.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okparser;

import com.dalvenix.core.log.L;
import com.galdador.downloadcenter.backgroundprocess.Util.ProgressInfo;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadUtil;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.ServerError;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okrequest.IOkRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.Response;

/**
 * 续传解析类: 从临时文件已有的大小处接着下载.
 */
public class DownloadContinueResponseParser extends DownloadResponseParser {

    public static final String CONTENT_RANGE = "Content-Range";

    private RandomAccessFile mRandomAccessFile;

    public DownloadContinueResponseParser(IOkRequest okRequest) {
        super(okRequest);
        addContinueHeader();
    }

    private void addContinueHeader() {
        File tempFile = new File(mDownloadFileTempPath);
        if (tempFile.exists() && tempFile.isFile()) {
            long progress = tempFile.length();
            // An empty or missing temp file adds no Range header, so the whole body is requested;
            // a 500-byte temp file gives bytes=500-.
            if (progress > 0) {
                L.debug(this,"Last progress = " + progress);
                // 设置断点续传: 传进来上次的大小，因为需要往后面接着写
                mOkRequest.getHeaders().put("Range", "bytes=" + progress + "-");
            }
        }
    }

    /**
     * A reused request must not resume from a temp file that is gone.
     */
    @Override
    public boolean deleteTempFile() {
        mOkRequest.getHeaders().remove("Range");
        return super.deleteTempFile();
    }

    @Override
    public byte[] parseResponse(Response response) throws ServerError, IOException {
        int state = response.code();
        // Status and headers are recorded before the status check, so non-2xx responses still
        // leave them on the request. Those responses then return an empty array without touching
        // the temp file.
        parseResponseHeader(state, response);
        if (state < 200 || state > 299) {
            L.error(this,"download error: code=" + state);
            return new byte[0];
        }

        L.debug(this,"Start continue download url=" + mUrl);
        L.debug(this,"Download file tmp path " + mDownloadFileTempPath);

        // Thrown before the try block, so no space check runs and no file is opened.
        if (mOkRequest.getResponseListener() == null) {
            throw new IOException("request params error");
        }

        InputStream inputStream = null;
        byte[] bytes = null;
        long contentLength = 0;
        long downloaded = 0;

        try {
            inputStream = response.body().byteStream();
            if (inputStream == null) {
                throw new ServerError();
            }

            //创建Access文件.
            initRandomAccessFile();
            // 定位到上一次下载的位置
            downloaded = seekLocationAndReturn(response);

            // 总长度 = 本次内容长度 + 已下载的位置
            contentLength = response.body().contentLength() + downloaded;

            // For example, a Content-Range start of 500 and a 500-byte body give 1000, so progress
            // is measured against the whole file.
            L.debug(this,"Download content length %d", contentLength);

            bytes = mPool.getBuf(DEFAULT_BUFFER_SIZE);
            int count;
            while ((count = inputStream.read(bytes)) != -1) {
                // Returning here skips doFinalFile, so the partial .tmp stays for a later resume;
                // finally still closes everything.
                if (mOkRequest.getIsCanceled()) {
                    L.debug(this,"Download cancel.");
                    return new byte[0];
                }

                mRandomAccessFile.write(bytes, 0, count);

                downloaded += count;

                mOkRequest.onUpdateDownloadSize(downloaded);

                // 每等分百分之 progressPercent , 回调一次
                if (downloaded == contentLength || needProgress(count, contentLength)) {
                    // Reaching the exact total always reports progress, even when none was
                    // requested, because the equality test comes before needProgress.
                    ProgressInfo progress = new ProgressInfo(downloaded, contentLength);
                    mOkRequest.onDownloadProgress(progress);
                }

                L.info(this,"total = %d, progress = %d", contentLength, downloaded);
            }

            // 下载的大小小于内容长度则报错
            if (contentLength > 0 && downloaded < contentLength) {
                // ServerError is not an IOException, so this failure bypasses the space check and
                // only passes through finally. A total of 0 or less disables this check.
                throw new ServerError("Download progress less than contentLength "
                        + downloaded + "/" + contentLength);
            }

        } catch (IOException e) {
            L.error(this,"Download file: " + e.toString());
            File downloadPathFile = new File(mDownloadFilePath);
            File downloadPathFileParent = downloadPathFile.getParentFile();
            long iTSpace = DownloadUtil.getTotalInternalSpace();
            long iASpace = DownloadUtil.getAvailableInternalSpace();
            long dUSpace = downloadPathFileParent != null ? DownloadUtil.getUsableSpace(downloadPathFileParent) : 0;
            String spaceInfo = "iTSpace:" + iTSpace + " iASpace:" + iASpace + " dUSpace:" + dUSpace;

            L.error(this,"Download IOError: " + spaceInfo);

            // 剩余空间小于5M
            if (dUSpace < 5120L
                    // 待下载的大小 大于 剩余空间
                    || dUSpace * 1024 < (contentLength - downloaded)) {
                // The exception is rethrown either way; this callback only adds information.
                mOkRequest.onIOExceptionWithNoSpace(spaceInfo);
            }
            throw e;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                L.debug(this,"entity to bytes consumingContent error:" + e.toString());
            }
            if (bytes != null) {
                mPool.returnBuf(bytes);
            }
            if (mRandomAccessFile != null) {
                mRandomAccessFile.close();
            }
        }

        L.debug(this,"File download completed");
        // Only a fully written stream reaches the MD5 check and rename. The returned bytes are the
        // final path in the platform charset.
        doFinalFile();

        L.debug(this,"File rename completed");
        return mDownloadFilePath.getBytes();
    }


    /**
     * Must run after initRandomAccessFile, since it seeks the field. For "bytes 500-999/1000",
     * splitting on space and then on dash gives 500, so the method seeks to 500 and returns 500. A
     * missing header, a part with no dash, or an unparsable number leaves the offset at 0.
     */
    private long seekLocationAndReturn(Response response) throws IOException {

        String contentRange = response.header(CONTENT_RANGE);

        long seekLocation = 0;
        if (contentRange != null) {
            String[] values = contentRange.split(" ");
            if (values.length > 1 && values[1].contains("-")) {
                String[] lens = values[1].split("-");
                long start = 0;
                try {
                    start = Long.parseLong(lens[0]);
                } catch (NumberFormatException e) {
                    L.error(this,"Range number parse error:" + e.toString());
                }
                L.verbose(this,"SeekLocation = " + start);

                if (start >= 0) {
                    seekLocation = start;
                }
                mRandomAccessFile.seek(seekLocation);
            }
        }
        return seekLocation;
    }


    /**
     * Creates the temp file if it is missing; a failed create is only logged. Opening in rwd mode
     * does not truncate, so existing bytes stay for the resume, and every content write is synced
     * to storage.
     */
    private void initRandomAccessFile() throws IOException {
        File tempFile = new File(mDownloadFileTempPath);
        if (!tempFile.exists() || !tempFile.isFile()) {
            if (!tempFile.createNewFile()) {
                L.error(this,"tempFile.createNewFile() error");
            }
        }

        mRandomAccessFile = new RandomAccessFile(tempFile, "rwd");
    }

}
