/*
 * Downloads a full body into a newly truncated .tmp file through a buffered stream, reporting size
 * and progress after each read. It then calls doFinalFile for the MD5 check and rename. It follows
 * the same status, listener, cancel and progress rules as the resume parser, but never seeks or
 * adds a Range header.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okparser;

import com.dalvenix.core.log.L;
import com.galdador.downloadcenter.backgroundprocess.Util.ProgressInfo;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.ServerError;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okrequest.IOkRequest;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public class DownloadNormalResponseParser extends DownloadResponseParser {

    public DownloadNormalResponseParser(IOkRequest okRequest) {
        super(okRequest);
    }

    @Override
    public byte[] parseResponse(Response response) throws ServerError, IOException {
        int state = response.code();

        parseResponseHeader(state, response);
        if (state < 200 || state > 299) {
            L.error(this,"download error: code=" + state);
            return new byte[0];
        }

        if (mOkRequest.getResponseListener() == null) {
            throw new IOException("request params error");
        }
        L.debug(this,"Start download url=" + mOkRequest.getUrl() + " len = " + response.body().contentLength());

        L.debug(this,"Download file tmp path " + mDownloadFileTempPath);
        File tempFile = new File(mDownloadFileTempPath);
        // Opening without append truncates any earlier temp file. It happens before the try, so a
        // failure to open throws before the body is read.
        OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
        InputStream inputStream = null;
        byte[] bytes = null;
        try {
            inputStream = response.body().byteStream();
            if (inputStream == null) {
                throw new ServerError();
            }

            long downloaded = 0;
            long total = response.body().contentLength();
            L.debug(this,"Download content length %d", total);
            bytes = mPool.getBuf(DEFAULT_BUFFER_SIZE);
            int count;
            while ((count = inputStream.read(bytes)) != -1) {
                // Returning here skips doFinalFile, and the partly written temp file stays on
                // disk.
                if (mOkRequest.getIsCanceled()) {
                    // 取消就直接返回啊
                    L.debug(this,"Download cancel.");
                    return new byte[0];
                }

                outputStream.write(bytes, 0, count);

                downloaded += count;

                mOkRequest.onUpdateDownloadSize(downloaded);

                // 每等分百分之 progressPercent , 回调一次
                if (downloaded == total || needProgress(count, total)) {
                    // When OkHttp reports an unknown length of -1, needProgress returns false and
                    // the equality test never holds, so no progress is reported.
                    ProgressInfo progress = new ProgressInfo(downloaded, total);
                    mOkRequest.onDownloadProgress(progress);
                }
            }

            // 下载的大小与内容长度不一致时记录错误日志
            if (downloaded != total || total == 0) {
                // A mismatch is only logged and the file still goes on to doFinalFile, where an
                // expected MD5 is what can reject it.
                L.error(this,"Download file tmp path " + mDownloadFileTempPath);
                L.error(this,"contentLength %d, downloaded size %d", total, downloaded);
            } else {
                L.debug(this,"Downloaded size:" + String.valueOf(downloaded));
            }
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                L.debug(this, "entity to bytes consumingContent error:" + e.toString());
            }
            if (bytes != null) {
                mPool.returnBuf(bytes);
            }
            // Closing flushes the buffer, which must happen before doFinalFile hashes and renames
            // the temp file.
            outputStream.close();
        }

        doFinalFile();
        L.debug(this,"tempFileLen == " + tempFile.length());

        return mDownloadFilePath.getBytes();
    }

}
