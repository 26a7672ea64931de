/*
 * Describes one download request: its URL, target path, headers, expected MD5, progress flag and
 * response listener, an int-keyed store of extra values, and callbacks that report parse start,
 * size and progress updates, finish, success or failure, rename errors and lack of disk space.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okrequest;

import com.galdador.downloadcenter.backgroundprocess.Util.ProgressInfo;

import java.util.Map;

import okhttp3.Response;

/**
 * okhttp 请求接口.
 */
public interface IOkRequest {

    String getUrl();

    void setExtendParam(int key, Object value);

    String getExtendParam(int key);

    int getExtendParamInt(int key);

    long getExtendParamLong(int key);

    /**
     * 是否取消
     */
    boolean getIsCanceled();

    String getPath();

    boolean deleteTempFile();

    void setIsNeedProgress(boolean needProgress);

    void setFileMd5(String md5);

    String getFileMd5();

    boolean getIsNeedProgress();

    void setResponseListener(IOkResponseListener listener);

    IOkResponseListener getResponseListener();

    Map<String, String> getHeaders();

    void onParseStart();

    void onUpdateDownloadSize(long recieved);

    void onDownloadProgress(ProgressInfo progressInfo);

    /**
     * OkDownloadRequest hands the Response to its parser and sends any failure to the listener
     * instead of throwing it.
     */
    void parseResponse(Response response);

    void onParseFinish();

    void onResponseSuccess(byte[] response);

    void onResponseFail(Exception error);

    void onRenameError(boolean isFileExists, long fileSize);

    void onIOExceptionWithNoSpace(String info);
}
