/*
 * Per-item listener that DownloadClient calls for start and progress, then onComplete or onError,
 * after which the item is dropped.
 */
package com.galdador.downloadcenter.downloader;

public interface IDownloadCallback {

    void onStart(Downloader downloader);

    void onProgressChange(Downloader downloader, long totalBytesWritten, long contentLength);

    void onComplete(Downloader downloader);

    void onError(Downloader downloader, int errorCode, String errorMsg);

}
