/*
 * Holds the state of one file download made with OkHttp and relays its events to a single
 * listener. The constructor picks a continuing or a normal parser and passes this request to it.
 * parseResponse hands the Response to that parser, and the start, size, progress, finish, success
 * and failure methods record diagnostics in an int-keyed SparseArray and forward results to the
 * IOkResponseListener. Several of these methods dereference the listener unchecked, so it must be
 * set before parsing, and progress is posted to ThreadManager rather than delivered on the calling
 * thread.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okrequest;

import android.os.SystemClock;
import android.util.SparseArray;

import com.dalvenix.core.log.L;
import com.dalvenix.core.util.StringUtils;
import com.galdador.downloadcenter.backgroundprocess.Util.Constants;
import com.galdador.downloadcenter.backgroundprocess.Util.ProgressInfo;
import com.galdador.downloadcenter.backgroundprocess.Util.ThreadManager;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.ServerError;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okparser.DownloadContinueResponseParser;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okparser.DownloadNormalResponseParser;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okparser.DownloadResponseParser;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class OkDownloadRequest implements IOkRequest {

    private DownloadResponseParser mResponseParser;
    private String mMd5;
    /**
     * Diagnostic values keyed by Constants.ExtendKey ints; onParseStart clears them, so anything
     * set earlier is lost when a parse begins.
     */
    private final SparseArray<Object> mExtendParams = new SparseArray<>();
    private boolean mNeedProgress = false;
    private String mUrl;
    private int mMethod;
    private Map<String, String> mHeader;
    private String mPath;
    private Map<String, String> mHttpParams;

    private IOkResponseListener mResponseListener;

    public OkDownloadRequest(String url, String path, boolean isContinue) {
        mUrl = url;
        mPath = path;
        mMethod = 0;

        mHeader = new ConcurrentHashMap<>();
        mHttpParams = new ConcurrentHashMap<>();

        mResponseParser = isContinue ? new DownloadContinueResponseParser(this) : new DownloadNormalResponseParser(this);
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public void setExtendParam(int key, Object value) {
        // An empty String is dropped, leaving any earlier value for the key in place; every other
        // value, null included, is stored as given.
        if (value instanceof String) {
            String strValue = (String) value;
            if (value == null || "".equals(strValue)) {
                return;
            }
        }

        mExtendParams.put(key, value);
    }

    /**
     * The stored value as text, or null when none is stored.
     */
    @Override
    public String getExtendParam(int key) {
        Object value = mExtendParams.get(key);
        return value != null ? String.valueOf(value) : null;
    }

    /**
     * A stored number, or 0 when none is stored.
     */
    @Override
    public int getExtendParamInt(int key) {
        Object value = mExtendParams.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public long getExtendParamLong(int key) {
        // Same rule as the int form, widened to long: START_TIME holds a Long and reads back
        // whole, while RECEIVED_SIZE is stored as a String and reads back as 0 here.
        Object value = mExtendParams.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    @Override
    public boolean getIsCanceled() {
        // False on every call, so ProgressDeliveryRunnable's cancel check never stops a delivery.
        return false;
    }

    @Override
    public boolean deleteTempFile() {
        return mResponseParser.deleteTempFile();
    }

    @Override
    public void setIsNeedProgress(boolean needProgress) {
        mNeedProgress = needProgress;
    }

    @Override
    public void setFileMd5(String md5) {
        mMd5 = md5;
    }

    @Override
    public String getFileMd5() {
        return mMd5;
    }

    @Override
    public boolean getIsNeedProgress() {
        // True only when progress was requested and a listener is set; with no listener this
        // reports false whatever the flag.
        return mNeedProgress && mResponseListener != null;
    }

    @Override
    public void setResponseListener(IOkResponseListener listener) {
        mResponseListener = listener;
    }

    @Override
    public IOkResponseListener getResponseListener() {
        return mResponseListener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeader;
    }

    @Override
    public void onParseStart() {
        if (mResponseListener != null) {
            mResponseListener.onResponseStart();
        }

        // Clearing here makes each parse start its diagnostics fresh, dropping values from an
        // earlier attempt.
        mExtendParams.clear();

        if (!StringUtils.isNullOrEmpty(mUrl)) {
            // With a Host header the entry becomes the URL, then " host: ", then the header value;
            // for example, U and H give "U host: H".
            String host = mHeader.get("Host");
            if (mHeader.containsKey("Host")) {
                setExtendParam(Constants.ExtendKey.URL, getUrl() + " host: " + host);
            } else {
                setExtendParam(Constants.ExtendKey.URL, getUrl());
            }
        }

        // Stored as the string -1 until onUpdateDownloadSize replaces it, so getExtendParam reads
        // "-1" before any update.
        setExtendParam(Constants.ExtendKey.RECEIVED_SIZE, String.valueOf(-1));
        // Start stamps: elapsedRealtime counts milliseconds since boot, and
        // currentThreadTimeMillis gives this thread's CPU time; both are stored as Long.
        setExtendParam(Constants.ExtendKey.START_TIME, SystemClock.elapsedRealtime());
        setExtendParam(Constants.ExtendKey.START_TIME_THREAD, SystemClock.currentThreadTimeMillis());
    }

    @Override
    public void onUpdateDownloadSize(long recieved) {
        setExtendParam(Constants.ExtendKey.RECEIVED_SIZE, String.valueOf(recieved));
    }

    @Override
    public void onDownloadProgress(ProgressInfo progressInfo) {
        // Delivery happens later on ThreadManager; the runnable holds only weak references, so a
        // request or progress object collected first is never delivered.
        ThreadManager.post(0, new ProgressDeliveryRunnable(this, progressInfo));
    }

    @Override
    public void onRenameError(boolean isFileExists, long fileSize) {
        // Always marks the rename error, then records either that the temp file is missing or its
        // size, never both.
        setExtendParam(Constants.ExtendKey.RENAME_ERROR, 1);

        if (!isFileExists) {
            setExtendParam(Constants.ExtendKey.TEMP_FILE_NOT_EXIST, 1);
        } else {
            setExtendParam(Constants.ExtendKey.TEMP_FILE_SIZE, fileSize);
        }
    }

    @Override
    public void onIOExceptionWithNoSpace(String info) {
        // A null or empty info leaves SPACE_INFO unset, the empty case through setExtendParam's
        // rule.
        if (info != null) {
            setExtendParam(Constants.ExtendKey.SPACE_INFO, info);
        }
    }

    @Override
    public void parseResponse(Response response) {
        try {
            // Both catches print the error and pass it to the listener instead of rethrowing, so a
            // listener must be set before parsing.
            mResponseParser.parseResponse(response);
        } catch (ServerError e) {
            e.printStackTrace();
            mResponseListener.onErrorResponse(e);
        } catch (Exception e) {
            e.printStackTrace();
            mResponseListener.onErrorResponse(e);
        }
    }

    @Override
    public void onParseFinish() {
        // A finished download reports a null response, unlike onResponseSuccess, which passes the
        // bytes.
        mResponseListener.onResponse(null);
    }

    @Override
    public void onResponseSuccess(byte[] response) {
        mResponseListener.onResponse(response);
    }

    @Override
    public void onResponseFail(Exception error) {
        mResponseListener.onErrorResponse(error);
    }

    /**
     * Static and holding weak references, so a queued runnable keeps neither the request nor the
     * progress reachable.
     */
    private static class ProgressDeliveryRunnable implements Runnable {
        private final WeakReference<OkDownloadRequest> mRefRequest;
        private final WeakReference<ProgressInfo> mRefProgress;

        private ProgressDeliveryRunnable(OkDownloadRequest request, ProgressInfo progress) {
            mRefRequest = new WeakReference<>(request);
            mRefProgress = new WeakReference<>(progress);
        }

        @Override
        public void run() {
            OkDownloadRequest request = mRefRequest.get();
            ProgressInfo progress = mRefProgress.get();
            if (request != null && progress != null) {
                // A canceled request gets no progress delivered.
                if (request.getIsCanceled()) {
                    L.info(this, "Canceled in delivery runnable");
                    return;
                }

                if (request.getResponseListener() != null) {
                    request.getResponseListener().onProgress(progress);
                }
            }
        }
    }
}
