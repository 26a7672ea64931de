/*
 * Runs download tasks for a download center. Submitted tasks wait in an ordered list, and at most
 * three at a time start as requests handed to the shared RequestManager. Each finished file is
 * checked before success is reported: it must exist and be non-empty, it is optionally compared by
 * SHA-1 or MD5 against the response ETag, and it is optionally unzipped. Failures go to the inner
 * RetryManager, which records diagnostics on the task and then either gives up, retries after a
 * backoff, retries on the next IP address, or waits for a connectivity probe to pass. Tasks move
 * between the submitted map, the waiting list and the retry list, and connectivity broadcasts,
 * settled over five seconds, decide when waiting tasks may start.
 */
package com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.NetworkUtil;
import com.dalvenix.core.util.StringUtils;
import com.galdador.downloadcenter.backgroundprocess.Util.Constants;
import com.galdador.downloadcenter.backgroundprocess.Util.MD5Utils;
import com.galdador.downloadcenter.backgroundprocess.Util.NetworkUtils;
import com.galdador.downloadcenter.backgroundprocess.Util.ProgressInfo;
import com.galdador.downloadcenter.backgroundprocess.Util.SHAUtils;
import com.galdador.downloadcenter.backgroundprocess.Util.ThreadManager;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadTask;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.base.DownloadUtil;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.EmptyFileError;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.EtagError;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.Md5Error;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.ShaCheckError;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.UnzipError;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okrequest.IOkRequest;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okrequest.IOkResponseListener;
import com.galdador.downloadcenter.downloader.RequestManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * The collections are used without locking. Response callbacks hop to ThreadManager queue 2 unless
 * they already run on the main thread, so public calls should come from that same thread to keep
 * the list changes ordered.
 */
public class DownloadRequestManager implements IRequestStartedListener {
    private static final String TAG = "DownloadCenter_RequestManager";
    private static final int JUST_USE_IPS = 1;
    private static final int USE_HOST = 2;
    /**
     * Static, so one value is shared by every instance, and each constructor call resets it to
     * USE_HOST. In JUST_USE_IPS mode, requests are built against one address taken from the task's
     * "ips" list instead of the URL host.
     */
    private static int mRequestType;
    private static final int MAX_TIMEOUT_MS = 30000;
    /**
     * May be null; every notification checks it first.
     */
    private IDownloadListener mListener;
    /** default not need check network connected, only listen connected event **/
    private boolean mIsNetConnected = false;


    /**
     * Set by updateNetWorkInfo. It is compared against "wifi", "4G" and "unknown" when deciding
     * whether tasks flagged "tgabove" may start, and it is copied into each error record as "net".
     */
    private String mNetWorkType;
    /**
     * Maps each running task to its request. The map size is the count checked against the limit
     * of three concurrent downloads. The value can briefly be null while an IP lookup for the task
     * is still running, which keeps the slot taken and the task findable.
     */
    private final HashMap<DownloadTask, IOkRequest> mSubmitedTasks = new HashMap<>();
    /**
     * Ordered queue of tasks not yet started. New submissions go to the end and retries go to
     * index 0, so a retried task restarts before newer ones. Each entry can carry a request that
     * was already built, for example one bound to a chosen IP.
     */
    private final ArrayList<WaitingTask> mWaitingTasks = new ArrayList<>();
    /**
     * Tasks that have failed and are waiting for a retry decision or a delayed retry. retryTask
     * only acts on tasks still in this list, so removing a task here through deleteTask or
     * notifyError turns any pending delayed retry into a no-op.
     */
    private final ArrayList<DownloadTask> mRetryTasks = new ArrayList<>();
    private RetryManager mRetryManager;
    /**
     * True from a connectivity broadcast until the delayed check in mCheckNetRunnable runs. While
     * it is true, excuteNextDownloadTasks starts nothing and handleError treats failures as
     * offline.
     */
    private boolean mCheckingNet;
    /**
     * Created once and reused, so ThreadManager.removeRunnable can cancel the pending check each
     * time a new broadcast arrives.
     */
    private Runnable mCheckNetRunnable;


    public DownloadRequestManager(IDownloadListener listener) {
        mListener = listener;
        mRetryManager = new RetryManager();
        // Overwrites the static mode for all instances whenever a manager is constructed.
        mRequestType = USE_HOST;
    }

    /**
     * just used ip , not used host
     */
    public static boolean isJustUseIpsType() {
        return mRequestType == JUST_USE_IPS;
    }

    /**
     * Compares thread ids with the main Looper's thread. Callbacks use this to run inline when
     * already on the main thread and to post to queue 2 otherwise.
     */
    public static boolean isInMainThread() {
        Thread current = Thread.currentThread();
        Thread main = Looper.getMainLooper().getThread();
        return current.getId() == main.getId();
    }

    /**
     * Called before the receiver is first registered, in each settled network check, and at the
     * start of each error handling. This keeps mIsNetConnected and mNetWorkType current for
     * scheduling and for the error records.
     */
    private void updateNetWorkInfo() {
        mIsNetConnected = NetworkUtil.isNetworkAvailable(BaseApp.getContext());
        mNetWorkType = NetworkUtil.getNetWorkType(BaseApp.getContext());
    }



    /**
     * Determine whether there is download task
     *
     * @return true:download false:not download
     */
    public boolean isTaskDownloading() {
        L.debug(TAG, "mSubmitedTasks size: %d", mSubmitedTasks.size());
        return !mSubmitedTasks.isEmpty();
    }

    /**
     * Returns false for null or for a task already tracked in any of the three collections.
     * Otherwise it queues the task at the end. A true result means the task was accepted, not that
     * it started: it stays waiting while offline, during a network check, when all three slots are
     * busy, or when it needs a faster network type.
     */
    public boolean submitTask(DownloadTask task) {
        if (task == null) {
            return false;
        }
        boolean findTask = findTask(task);
        if (findTask) {
            //task already in manager, not need executed
            return false;
        }

        // Seeds the DNS cache before the task can start, so requests to the URL host can resolve
        // to the supplied addresses.
        addDnsCache(task);
        addToWaitingList(task, null, mWaitingTasks.size());

        // The receiver is registered lazily on the first submission. Registration also reads the
        // network state first, so the mIsNetConnected check in excuteNextDownloadTasks is valid on
        // this very first call.
        registerNetWorkReceiver();
        excuteNextDownloadTasks();
        return true;
    }

    private void addDnsCache(DownloadTask task) {
        // Each address in the task's "ips" list is registered under the same host. With three
        // addresses, setDnsCache is called three times for one host. A missing or empty list adds
        // nothing.
        ArrayList<String> ips = task.getStringArrayList("ips");
        if (ips != null && ips.size() > 0) {
            String host = DownloadUtil.getHostFromUrl(task.getString("url"));
            for (String ip : ips) {
                RequestManager.instance().setDnsCache(host, ip);
            }
        }
    }

    /**
     * Clears the task from all three collections. The waiting-list removal matches by identity,
     * the others through equals.
     */
    private void removeTaskFromLists(DownloadTask task) {
        if (task == null) {
            return;
        }

        mSubmitedTasks.remove(task);
        removeWaitingTask(task);
        mRetryTasks.remove(task);
    }

    /**
     * Stop a downloaded task
     * @param task , a downloaded task
     */
    public void deleteTask(DownloadTask task) {
        IOkRequest request = null;
        if (mSubmitedTasks.containsKey(task)) {
            request = mSubmitedTasks.get(task);
        }

        removeTaskFromLists(task);

        if (request != null) {
            RequestManager.instance().cancel(request);
        }
    }

    public boolean containTask(DownloadTask task) {
        return task != null && findTask(task);
    }

    /**
     * Linear scan that compares requests by identity. It returns null for a request that is no
     * longer mapped, for example after deletion or after the task was given a new IP-bound
     * request. Every callback relies on this null to drop stale events.
     */
    private DownloadTask getTaskFromSubmitedTasks(IOkRequest request) {
        if (request == null) {
            return null;
        }

        DownloadTask result = null;
        Set<DownloadTask> tasks = mSubmitedTasks.keySet();
        if (tasks.size() > 0) {
            for (DownloadTask task : tasks) {
                if (request == mSubmitedTasks.get(task)) {
                    result = task;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Removing inside the for-each loop is only allowed because the loop breaks straight
     * afterwards; continuing the iteration would fail on the modified list.
     */
    private void removeWaitingTask(DownloadTask task) {
        if (task == null) {
            return;
        }

        for (WaitingTask it: mWaitingTasks) {
            if (task == it.task) {
                mWaitingTasks.remove(it);
                break;
            }
        }
    }

    /**
     * An index outside 0..size appends instead. submitTask passes the current size, which queues
     * at the end, and retryTask passes 0, which queues at the front.
     */
    private void addToWaitingList(DownloadTask task, IOkRequest request, int index) {
        if (task == null) {
            return;
        }

        if (index >= 0 && index <= mWaitingTasks.size()) {
            mWaitingTasks.add(index, new WaitingTask(task, request));
        } else {
            mWaitingTasks.add(new WaitingTask(task, request));
        }
    }

    /**
     * The contains check keeps a task from being listed twice when several error paths reach it.
     */
    private void addRetryTask(DownloadTask task) {
        if (task == null) {
            return;
        }

        if (!mRetryTasks.contains(task)) {
            mRetryTasks.add(task);
        }
    }

    /**
     * Matching rules differ: the submitted map uses equals and hashCode, the waiting list compares
     * task identity, and the retry list uses equals through contains.
     */
    private boolean findTask(DownloadTask task) {
        if (mSubmitedTasks.containsKey(task)) {
            return true;
        }

        boolean findInWaiting = false;
        for (WaitingTask waitingTask: mWaitingTasks) {
            if (task == waitingTask.task) {
                findInWaiting = true;
                break;
            }
        }
        if (!findInWaiting) {
            if (mRetryTasks.contains(task)) {
                findInWaiting = true;
            }
        }

        return findInWaiting;
    }

    /**
     * Only running tasks have a request, so the flag is silently ignored for waiting or retrying
     * tasks.
     */
    public void setTaskNeedProgressFlag(DownloadTask task, boolean need) {
        IOkRequest request = mSubmitedTasks.get(task);
        if (request != null) {
            request.setIsNeedProgress(need);
        }
    }

    /**
     * Blocking system DNS lookup, so it is only called inside background runnables. An unknown
     * host leaves the list empty rather than throwing. Entries with a null or empty address text
     * are skipped.
     */
    private ArrayList<String> getHostAddressesFromSystem(String host) {
        InetAddress[] addrs = null;
        ArrayList<String> ips = new ArrayList<>();
        try {
            addrs = InetAddress.getAllByName(host);
        } catch (UnknownHostException e) {
        }

        if (addrs != null && addrs.length > 0) {
            String ip = null;
            for (InetAddress it : addrs) {
                if (it != null) {
                    ip = it.getHostAddress();
                }
                if (!StringUtils.isNullOrEmpty(ip)) {
                    ips.add(ip);
                }
            }
        }
        return ips;
    }

    /**
     * True only when the task has a non-empty "ips" list and "lastipindex" has reached its last
     * slot. For example, with three addresses it is true once the index is 2 or more. A task
     * without stored addresses never counts as exhausted.
     */
    private boolean isAllIpRetryed(DownloadTask task ) {
        ArrayList<String> ips = null;
        if (task.getProcessLocalInfo().get("ips") instanceof ArrayList) {
            ips = (ArrayList)task.getProcessLocalInfo().get("ips");
        }
        return ips != null && ips.size() > 0 && task.getProcessLocalInfo().get("lastipindex") instanceof Integer
                && ((Integer) task.getProcessLocalInfo().get("lastipindex")).intValue() >= ips.size() - 1;

    }

    /**
     * Builds a request bound to one stored address, or returns null when the task has no "ips"
     * list so the caller must resolve addresses first. The index starts at 0 unless "lastipindex"
     * exists and isSwitchIp is set, in which case it moves to the next slot and wraps. For
     * example, with three addresses and a last index of 2, it becomes 3, fails the bound check and
     * resets to 0.
     */
    private IOkRequest createRequest(DownloadTask task, boolean isSwitchIp) {
        ArrayList<String> ips = null;
        if (task.getProcessLocalInfo().get("ips") instanceof ArrayList) {
            ips = (ArrayList)task.getProcessLocalInfo().get("ips");
        }

        IOkRequest request = null;
        if (ips != null && ips.size() > 0) {
            int index = 0;
            if (task.getProcessLocalInfo().get("lastipindex") instanceof Integer) {
                if (isSwitchIp) {
                    index = ((Integer)task.getProcessLocalInfo().get("lastipindex")).intValue();
                    ++index;
                }
                if (!(index < ips.size())) {
                    index = 0;
                }
            }
            // Saved so that the next switch continues from this address instead of starting over.
            task.getProcessLocalInfo().put("lastipindex", index);
            request = DownloadRequestBuilder.createOkRequest(task, ips.get(index));
        }
        return request;
    }

    /**
     * Marks the task as submitted and then either reuses the given request or builds one. In IP
     * mode it uses the stored addresses, or resolves the URL host first when there are none;
     * otherwise it builds a host-based request.
     */
    private void startDownload(DownloadTask task, IOkRequest request) {
        if (task == null) {
            return;
        }

        // The map entry is made before any async work, so the slot stays taken and findTask sees
        // the task while its addresses are being resolved.
        mSubmitedTasks.put(task, request);
        if (request == null) {
            if (mRequestType == JUST_USE_IPS) {
                IOkRequest okRequest = createRequest(task, true);
                if (okRequest != null) {
                    mSubmitedTasks.put(task, okRequest);
                    startDownload(okRequest);
                } else {
                    // Filled by the first runnable and read by the second, which acts on the
                    // result of the lookup.
                    final ArrayList<String> ips = new ArrayList<>();
                    final String host = DownloadUtil.getHostFromUrl(task.getString("url"));
                    ThreadManager.post(0, null,
                            new Runnable() {

                                @Override
                                public void run() {
                                    if (!StringUtils.isNullOrEmpty(host)) {
                                        ips.addAll(getHostAddressesFromSystem(host));
                                    }
                                }

                            },
                            new Runnable() {
                                @Override
                                public void run() {

                                    if (!ips.isEmpty()) {
                                        // The resolved addresses are stored on the task, so later
                                        // IP switches in createRequest can walk through them.
                                        task.getProcessLocalInfo().put("ips", ips);
                                        task.getProcessLocalInfo().put("lastipindex", 0);
                                        IOkRequest okRequest2 = DownloadRequestBuilder.createOkRequest(task, ips.get(0));
                                        if (okRequest2 != null) {
                                            mSubmitedTasks.put(task, okRequest2);
                                            startDownload(okRequest2);
                                        } else {
                                            mRetryManager.notifyError(null, task, new Exception("create request failed"));
                                        }
                                    } else {
                                        // With no addresses the task goes back to the end of the
                                        // waiting list and frees its slot. It starts again on a
                                        // later scheduling pass.
                                        mSubmitedTasks.remove(task);
                                        addToWaitingList(task, null, mWaitingTasks.size());
                                    }
                                }
                            }
                            , true);

                }
            } else {
                IOkRequest okRequest2 = DownloadRequestBuilder.createOkRequest(task);
                if (okRequest2 != null) {
                    mSubmitedTasks.put(task, okRequest2);
                    startDownload(okRequest2);
                } else {
                    // The slot is freed before the error is posted. The posted runnable then
                    // reports the failure and immediately lets the next waiting task use the slot.
                    mSubmitedTasks.remove(task);
                    ThreadManager.post(2, new Runnable() {
                        public void run() {
                            if (mListener != null) {
                                mListener.onError(task, new Exception("create request failed"));
                            }
                            excuteNextDownloadTasks();
                        }
                    });
                }
            }
        } else {
            startDownload(request);
        }
    }

    /**
     * Connects the request's callbacks to this manager and submits it. Every callback either runs
     * inline on the main thread or is reposted to queue 2, so all changes to the collections
     * happen on one thread.
     */
    private void startDownload(final IOkRequest request) {
        if ( request == null) {
            return;
        }

        request.setResponseListener(new IOkResponseListener() {

            @Override
            public void onResponseStart() {
                DownloadRequestManager.this.onStarted(request);
            }

            @Override
            public void onResponse(final Object finalResponse) {
                // The response object itself is not used afterwards; onSuccessResponse locates the
                // downloaded file through the task.
                if (isInMainThread()) {
                    DownloadRequestManager.this.onSuccessResponse(request, finalResponse);
                } else {
                    ThreadManager.post(2, new Runnable() {
                        public void run() {
                            DownloadRequestManager.this.onSuccessResponse(request, finalResponse);
                        }
                    });
                }

            }

            @Override
            public void onErrorResponse(final Exception error) {
                if (isInMainThread()) {
                    DownloadRequestManager.this.onErrorResponse(request, error);
                } else {
                    ThreadManager.post(2, new Runnable() {
                        public void run() {
                            DownloadRequestManager.this.onErrorResponse(request, error);
                        }
                    });
                }
            }

            @Override
            public void onProgress(final ProgressInfo finalInfo) {
                if (isInMainThread()) {
                    DownloadRequestManager.this.onProgress(request, finalInfo);
                } else {
                    ThreadManager.post(2, new Runnable() {
                        public void run() {
                            DownloadRequestManager.this.onProgress(request, finalInfo);
                        }
                    });
                }
            }

        });

        RequestManager.instance().submitRequest(request);

    }


    /**
     * Starts waiting tasks in queue order until three are running. Nothing starts while offline or
     * while a network check is pending. Tasks that cannot start yet keep their place, and the scan
     * moves past them.
     */
    private void excuteNextDownloadTasks() {
        if (!mIsNetConnected || mCheckingNet) {
            return;
        }

        // Example: with one running task there are two free slots, so at most two waiting tasks
        // start in this pass.
        int canExcuteNum = 3 - mSubmitedTasks.size();
        if (canExcuteNum > 0 && mWaitingTasks.size() > 0) {
            // Despite its name, the flag also accepts "4G" and "unknown" network types.
            boolean isWifi = "wifi".equals(mNetWorkType) || "4G".equals(mNetWorkType)  || "unknown".equals(mNetWorkType);
            DownloadTask task = null;
            IOkRequest request = null;

            int i = 0;
            while (i < mWaitingTasks.size()) {
                WaitingTask waitingTask = mWaitingTasks.get(i);
                if (waitingTask != null) {
                    task = waitingTask.task;
                    request = waitingTask.request;
                }
                // A task whose "tgabove" is 1 only starts on one of the accepted network types. On
                // any other type it is skipped and the index advances past it.
                boolean startDownload = task != null && (task.getInt("tgabove") != 1 || isWifi);

                if (startDownload) {
                    // the removed entry shifts the next one to the same index
                    mWaitingTasks.remove(waitingTask);
                    startDownload(task, request);
                    --canExcuteNum;
                    if (canExcuteNum <= 0) {
                        break;
                    }
                } else {
                    ++i;
                }
            }
        }
    }

    /**
     * Progress for a request that no longer maps to a task is dropped.
     */
    private void onProgress(IOkRequest request, ProgressInfo info) {
        DownloadTask task = getTaskFromSubmitedTasks(request);
        if (task == null) {
            return;
        }

        if (mListener != null) {
            mListener.onProgress(task, info);
        }
    }

    private File getTaskFile(DownloadTask task) {
        return DownloadUtil.getTaskFile(task);
    }

    /**
     * Hands the failure to RetryManager only while the request still belongs to a submitted task.
     * Later callbacks from a cancelled or replaced request are ignored.
     */
    private void onErrorResponse(IOkRequest request, Exception error) {
        DownloadTask task = getTaskFromSubmitedTasks(request);
        if (task == null) {
            return;
        }

        mRetryManager.onDownloadErrorResponse(task, request, error);
    }

    /**
     * Checks the finished file off the main path, then reports the outcome on queue 2. On success
     * the task is removed and onSuccess fires. Any failed check is routed through the same retry
     * logic as a network error, with the error type deciding the branch in handleError.
     */
    private void onSuccessResponse(final IOkRequest request, Object response) {
        L.info("download_center", "onSuccessResponse run(sames download complete!!)");

        final DownloadTask task = getTaskFromSubmitedTasks(request);
        if (task == null) {
            return;
        }

        final File file = getTaskFile(task);
        // Without a target file the task fails for good and the next tasks are scheduled.
        if (file == null) {
            mRetryManager.notifyError(request, task, new EmptyFileError("downloaded file is null"));
            return;
        }

        // The response ETag serves as the expected hash of the file. When it is empty, no hash
        // check is done.
        final String etag = request.getExtendParam(Constants.ExtendKey.ETAG);
        // "unzip" and "unzipdel" are read as integer flags, where 1 means enabled; any other value
        // disables them.
        boolean unzipFlag = task.getInt("unzip") == 1;
        final boolean needDeleteFile = task.getInt("unzipdel") == 1;
        final String unzipPath = task.getString("unzippath");
        final String checkType = task.getString("etagkey");
        final boolean needUnzip = unzipFlag;
        // Hashing and unzipping read the whole file, so they run on queue 0 instead of the
        // callback thread.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                final String filePath = file.getPath();
                boolean result = true;
                Exception errorResult = null;
                if (file.exists()) {
                    // A zero-length file fails here and skips the hash check and the unzip that
                    // follow, because both require result to still be true.
                    if (file.length() <= 0) {
                        result = false;
                        errorResult = new EmptyFileError("downloaded file:" + filePath + "size is 0");
                    }

                } else {
                    result = false;
                    errorResult = new EmptyFileError("downloaded file:" + filePath + "not existed");
                }

                // Only the "etagkey" values "sha1" and "md5" select a hash check; any other value
                // skips verification.
                if (StringUtils.equal(checkType, "sha1")) {
                    if (result && !StringUtils.isNullOrEmpty(etag)) {
                        try {
                            String sha1Hash = SHAUtils.getFileSHAString(filePath);
                            // The comparison ignores case, so an upper-case hex ETag matches a
                            // lower-case computed hash.
                            if (!etag.equalsIgnoreCase(sha1Hash)) {
                                result = false;
                                errorResult = new ShaCheckError("check SHA1 Hash failed, size:" + file.length() + " real hash:" + etag + " wrong hash:" + (sha1Hash != null ? sha1Hash : "null" ) );
                            }
                        } catch (Exception e) {
                            result = false;
                            errorResult = new ShaCheckError("check SHA1 Hash failed: size:" + file.length() + " " + e.toString());
                        }
                    }
                } else if (StringUtils.equal(checkType, "md5")) {
                    if (result && !StringUtils.isNullOrEmpty(etag)) {
                        try {
                            String md5Hash = MD5Utils.getFileMd5String(filePath);
                            if (!etag.equalsIgnoreCase(md5Hash)) {
                                result = false;
                                // An MD5 mismatch is reported as ShaCheckError too. handleError
                                // therefore treats it with the SHA branch, which switches IP after
                                // two failures in a row, not with the Md5Error branch.
                                errorResult = new ShaCheckError("check Md5 Hash failed, size:" + file.length() + " real hash:" + etag + " wrong hash:" + (md5Hash != null ? md5Hash : "null"));
                            }
                        } catch (Exception e) {
                            result = false;
                            errorResult = new ShaCheckError("check Md5 Hash failed: size:" + file.length() + " " + e.toString());
                        }
                    }
                }

                // Unzip happens only after every check has passed. An UnzipError is the only
                // exception caught here, and it becomes the failure cause.
                if (result && needUnzip) {
                    try {
                        DownloadUtil.unzip(filePath, unzipPath, needDeleteFile);
                    } catch (UnzipError e) {
                        result = false;
                        errorResult = e;
                    }
                }

                // Copied into final locals so the runnable posted to queue 2 can read them.
                final boolean resultReal = result;
                final Exception errorResultReal = errorResult;
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        if (resultReal) {
                            // If the task was deleted while the checks ran, onSuccess is skipped.
                            // The scheduler still runs so a waiting task can use the freed slot.
                            if (mSubmitedTasks.containsKey(task)) {
                                mSubmitedTasks.remove(task);
                                if (mListener != null) {
                                    mListener.onSuccess(task);
                                }
                            }

                            excuteNextDownloadTasks();

                        } else {
                            mRetryManager.onDownloadErrorResponse(task, request, errorResultReal);
                        }
                    }
                });
            }
        });


    }

    /**
     * Decides what happens after a failure. It uses the outer class's collections and listener and
     * stores its history in the task's process-local "errorinfo" list.
     */
    private class RetryManager {
        /**
         * Logs the URL, the exception, and the state of the target file or its parent directory.
         * It logs nothing when there is no exception or no target file.
         */
        private void printErrorInfo(DownloadTask task, IOkRequest request, Exception exception) {
            File file = getTaskFile(task);
            if (exception == null || file == null) {
                return;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("[download]").append(" url:").append(task.getString("url")).append(" error:").append(exception.toString()).append(" context info:[");
            if (file.exists()) {
                sb.append(" filesize:").append(String.valueOf(file.length()));
                if (!file.canWrite()) {
                    sb.append(" file can not write");
                }
                if (file.isDirectory()) {
                    sb.append(" file is dir");
                }
            } else {
                File fileDir = file.getParentFile();
                if (fileDir == null || !fileDir.exists() || !fileDir.isDirectory()) {
                    sb.append(" parent dir:").append(fileDir != null ? fileDir.getPath() : "").append(" not Existed");
                }
            }
            sb.append("]");
            L.error(this, sb.toString());
        }

        /**
         * Final failure. The partial files are deleted, the task leaves every collection, the
         * scheduler refills the slot, and only after that does the listener receive onError.
         */
        private void notifyError(IOkRequest request, DownloadTask task, Exception exception) {
            if (task == null) {
                return;
            }

            deleteDownloadFile(request, task);
            removeTaskFromLists(task);

            excuteNextDownloadTasks();

            if (mListener != null) {
                mListener.onError(task, exception);
            }
        }

        /**
         * Removes both the target file and the request's temporary file, so the next attempt
         * starts from an empty state.
         */
        private void deleteDownloadFile(IOkRequest request, DownloadTask task) {
            File file = getTaskFile(task);
            if (file != null && file.exists()) {
                file.delete();
            }
            if (request != null) {
                request.deleteTempFile();
            }
        }

        /**
         * Moves a task from the retry list to the front of the waiting list and tries to start it.
         * The retry-list check skips tasks that were deleted or retried already. The last flag is
         * passed on to onRetry and is true on the paths that deleted the file first.
         */
        private void retryTask(DownloadTask task, IOkRequest request, boolean dName) {
            if (task == null) {
                return;
            }

            if (!mRetryTasks.contains(task)) {
                return;
            }

            mRetryTasks.remove(task);
            if (mListener != null) {
                mListener.onRetry(task, dName);
            }
            addToWaitingList(task, request, 0);
            excuteNextDownloadTasks();
        }

        /**
         * With a delay of 0, the immediate retryTask call has already taken the task off
         * mRetryTasks, so the next check returns before any delayed post. With a positive delay,
         * the task stays in the retry list until the post runs. Meanwhile the scheduler fills the
         * slot with other waiting work.
         */
        private void retryTask(final DownloadTask task, final IOkRequest request, final boolean fileDeleted, long delay) {
            if (delay <= 0) {
                retryTask(task, request, fileDeleted);
            }

            if (!mRetryTasks.contains(task)) {
                return;
            }

            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    retryTask(task, request, fileDeleted);
                }
            }, delay);

            excuteNextDownloadTasks();
        }

        /**
         * Adds one diagnostic record to the task's "errorinfo" history and returns it, or returns
         * null when the task or request is missing. The history keeps at most five entries: with
         * five already present, the oldest is dropped before the new one is added.
         */
        private HashMap<String, String> addErrorInfo(DownloadTask task, IOkRequest request, Exception exception) {
            if (task == null || request == null) {
                return null;
            }

            HashMap<String, String> errorInfo = new HashMap<>();
            ArrayList<HashMap<String, String>> errorInfoList = null;
            Object infoObj = task.getProcessLocalInfo().get("errorinfo");
            if (infoObj instanceof  ArrayList) {
                errorInfoList = (ArrayList<HashMap<String, String>>) infoObj;
                if (errorInfoList.size() == 5 ) {
                    errorInfoList.remove(0);
                }
            } else {
                errorInfoList = new ArrayList<>(5);
                task.getProcessLocalInfo().put("errorinfo", errorInfoList);
            }

            if (exception != null) {
                // Keeps only the first 250 characters of the exception text, so one long message
                // cannot dominate the stored history.
                if (exception.toString().length() > 250) {
                    errorInfo.put("exc", exception.toString().substring(0, 250));
                } else {
                    errorInfo.put("exc", exception.toString());
                }
            }

            // A full-storage error records only its exception text, without file, HTTP or network
            // details.
            if (isNoSpaceError(exception)) {
                errorInfoList.add(errorInfo);
                return errorInfo;
            }

            // File size is only recorded for failures that depend on the file contents: unzip,
            // hash and I/O errors.
            if ( (exception instanceof UnzipError) || (exception instanceof  ShaCheckError) || isIoError(exception) ) {
                File taskFile = getTaskFile(task);
                if (taskFile != null && taskFile.exists()) {
                    errorInfo.put("filesize", String.valueOf(taskFile.length()));
                }
            }

            File file = getTaskFile(task);
            if (file != null) {
                File fileDir = file.getParentFile();
                if (fileDir == null || !fileDir.exists() || !fileDir.isDirectory()) {
                    errorInfo.put("nodir", "1");
                }
                errorInfo.put("name", file.getName());
            }

            errorInfo.put("useuptime", String.valueOf(request.getExtendParamLong(Constants.ExtendKey.NETWORK_USE_TIME)));
            errorInfo.put("cthreaduptime", String.valueOf(request.getExtendParamLong(Constants.ExtendKey.THREAD_USE_TIME)));
            // A response code of -1 means no HTTP response was recorded, so the header fields that
            // follow are skipped.
            int rspCode = request.getExtendParamInt(Constants.ExtendKey.RESPONSE_CODE);
            if (rspCode != -1) {
                errorInfo.put("httpcode", String.valueOf(rspCode));
                errorInfo.put("etag", String.valueOf(request.getExtendParam(Constants.ExtendKey.ETAG)));
                errorInfo.put("contentlength", String.valueOf(request.getExtendParam(Constants.ExtendKey.CONTENT_LENGTH)));
                errorInfo.put("contentlocation", String.valueOf(request.getExtendParam(Constants.ExtendKey.CONTENT_LOCATION)));
                errorInfo.put("contenttype", String.valueOf(request.getExtendParam(Constants.ExtendKey.CONTENT_TYPE)));
                errorInfo.put("location", String.valueOf(request.getExtendParam(Constants.ExtendKey.LOCATION)));
                errorInfo.put("dsize", String.valueOf(request.getExtendParam(Constants.ExtendKey.RECEIVED_SIZE)));
            }

            if (request.getExtendParam(Constants.ExtendKey.SPACE_INFO) != null) {
                errorInfo.put("spaceinfo", String.valueOf(request.getExtendParam(Constants.ExtendKey.SPACE_INFO)));
            }

            int renameError = request.getExtendParamInt(Constants.ExtendKey.RENAME_ERROR);
            if (renameError == 1) {
                errorInfo.put("renameerror", String.valueOf(renameError));
                errorInfo.put("notempfile", String.valueOf(request.getExtendParamInt(Constants.ExtendKey.TEMP_FILE_NOT_EXIST)));
                errorInfo.put("tempfilesize", String.valueOf(request.getExtendParamInt(Constants.ExtendKey.TEMP_FILE_SIZE)));
            }

            errorInfo.put("url", request.getExtendParam(Constants.ExtendKey.URL));
            errorInfo.put("net", String.valueOf(mNetWorkType));
            // "netc" stores connectivity at the moment of failure. shouldJudgeResponedContent
            // later requires it to be "1".
            errorInfo.put("netc", mIsNetConnected ? "1":"0");
            errorInfoList.add(errorInfo);
            return errorInfo;
        }

        /**
         * Returns the exception text of the failure before the latest one, or null when fewer than
         * two records exist. The handlers use it to detect the same error twice in a row.
         */
        private String getPenultimateExceptionInfo(DownloadTask task) {
            ArrayList<HashMap<String, String>> errorInfoList = null;
            Object infoObj = task.getProcessLocalInfo().get("errorinfo");
            if (infoObj instanceof  ArrayList) {
                errorInfoList = (ArrayList<HashMap<String, String>>) infoObj;
            }
            return (errorInfoList != null && errorInfoList.size() >= 2) ? errorInfoList.get(errorInfoList.size() - 2).get("exc") : null;
        }

        private HashMap<String, String> getLastExceptionInfo(DownloadTask task) {
            ArrayList<HashMap<String, String>> errorInfoList = null;
            Object infoObj = task.getProcessLocalInfo().get("errorinfo");
            if (infoObj instanceof  ArrayList) {
                errorInfoList = (ArrayList<HashMap<String, String>>) infoObj;
            }
            return (errorInfoList != null && errorInfoList.size() >= 1) ? errorInfoList.get(errorInfoList.size() - 1) : null;
        }

        /**
         * Matches an EtagError thrown directly or wrapped one level deep as the cause.
         */
        private boolean isEtagError(Exception exception) {
            return (exception instanceof EtagError) || ((exception != null && exception.getCause() instanceof EtagError));
        }

        /**
         * Decides whether a record looks like an HTML error page sent in place of the file. The
         * record needs a content length, must show the network as connected with the probe not
         * marked failed, and must show either an ETag error or a server error with HTTP code 400
         * to 599. On top of that, the content type must be text/html. Example: httpcode "503" with
         * contenttype "text/html; charset=utf-8" qualifies.
         */
        private boolean shouldJudgeResponedContent(HashMap<String, String> errorInfo) {
            if (errorInfo == null) {
                return false;
            }

            String contentLenth = errorInfo.get("contentlength");
            if (contentLenth == null || contentLenth.length() <= 0) {
                return false;
            }

            String exc = errorInfo.get("exc");
            if (exc == null || !StringUtils.equal("1", errorInfo.get("netc")) || StringUtils.equal("1", errorInfo.get("wnet"))) {
                return false;
            }

            String httpCode = errorInfo.get("httpcode");
            String contentType = errorInfo.get("contenttype");

            boolean isError = false;
            if (exc.contains("EtagError")) {
                isError = true;
            } else if ( exc.contains("com.mewe.mobile.com.mewe.wolf.downloadcenter.http.ServerError")) {
                // An HTTP code that is missing or not a number stays -1, which falls outside
                // 400–599.
                int code = -1;
                try {
                    code = Integer.parseInt(httpCode);
                } catch (Exception exception) {
                }

                if (code >= 400 && code <= 599) {
                    isError = true;
                }
            }

            if (isError) {
                if (StringUtils.equal("text/html", contentType)) {
                    return true;
                }

                if (contentType != null && contentType.startsWith("text/html;")) {
                    return true;
                }
            }
            return false;
        }

        /**
         * When the last three records all look like HTML error pages, the URL body is fetched and
         * stored as "fhead" on the newest record before the final error is sent. Otherwise the
         * error is sent directly. Fewer than three records always take the direct path.
         */
        private void notifyErrorAfterCollectHtmlError(final IOkRequest request, final DownloadTask task, final Exception exception){
            if (task == null) {
                return;
            }

            boolean needGetHtmlResonseContent = false;
            ArrayList<HashMap<String, String>> errorInfoList = null;
            Object infoObj = task.getProcessLocalInfo().get("errorinfo");
            if (infoObj instanceof  ArrayList) {
                errorInfoList = (ArrayList<HashMap<String, String>>) infoObj;
            }
            final HashMap<String, String> fLastErrorInfo = (errorInfoList != null && errorInfoList.size() >= 3) ?
                    errorInfoList.get(errorInfoList.size() - 1) : null;
            if (fLastErrorInfo != null) {
                if (shouldJudgeResponedContent(fLastErrorInfo)) {
                    if (shouldJudgeResponedContent(errorInfoList.get(errorInfoList.size() - 2))) {
                        if (shouldJudgeResponedContent(errorInfoList.get(errorInfoList.size() - 3))) {
                            needGetHtmlResonseContent = true;
                        }
                    }
                }
            }

            if (needGetHtmlResonseContent) {
                final String taskUrl = task.getString("url");
                // A one-slot array carries the fetched body from the background runnable to the
                // follow-up runnable.
                final Object[] htmlResult = new Object[1];
                ThreadManager.post(0, null,
                        new Runnable() {

                            @Override
                            public void run() {
                                htmlResult[0] = DownloadUtil.getHtmlContent(taskUrl);
                            }

                        }, new Runnable() {
                            @Override
                            public void run() {
                                if (fLastErrorInfo != null) {
                                    if (htmlResult[0] instanceof String) {
                                        fLastErrorInfo.put("fhead", (String)htmlResult[0]);
                                    }
                                }
                                notifyError(request, task, exception);
                            }
                        }
                , true, 0L);
            } else {
                notifyError(request, task, exception);
            }
        }

        /**
         * Chooses the retry strategy. The checks run in a fixed order, so a failure that matches
         * several branches takes the first one. Nearly every branch ends with a scheduling call,
         * because the failed task has already freed its slot.
         */
        private void handleError(DownloadTask task, IOkRequest request, Exception exception) {
            int maxRetryTimes = task.getInt("mrtimes");
            int curRetryTimes = task.getInt("crtimes");
            // Retries are only allowed while "mrtimes" is positive and greater than "crtimes". For
            // example, mrtimes 3 with crtimes 3, or mrtimes 0, ends the task with a final error.
            if (!(maxRetryTimes > 0 && maxRetryTimes > curRetryTimes)) {
                notifyErrorAfterCollectHtmlError(request, task, exception);
                return;
            }

            if (isNoSpaceError(exception)) {
                handleNoSpaceOnDevice(request, task, exception);
                excuteNextDownloadTasks();
                return;
            }

            if (exception instanceof UnzipError) {
                handleUnzipError(request, task, exception);
                excuteNextDownloadTasks();
                return;
            }

            if (isEtagError(exception)) {
                deleteDownloadFile(request, task);
                HashMap<String, String> errorInfo = getLastExceptionInfo(task);
                // If the recorded ping did not succeed, or no ping result was stored, the retry
                // waits until the probe host answers. Only when the network is shown to be
                // reachable does an ETag error lead to switching IP.
                if (errorInfo != null && !StringUtils.equal("1", errorInfo.get("pnet"))) {
                    retryAfterPingBaiduSuccess(task, request, exception, 0);
                } else {
                    useIpRetry(task);
                }
                excuteNextDownloadTasks();
                return;
            }

            if (exception instanceof ShaCheckError) {
                deleteDownloadFile(request, task);
                //a repeated Sha Hash check failure switches to ip type retry download
                String preException = getPenultimateExceptionInfo(task);
                if (!StringUtils.isNullOrEmpty(preException) && preException.contains("ShaCheckError")) {
                    useIpRetry(task);
                } else {
                    retryTask(task, request, true, 0);
                }
                excuteNextDownloadTasks();
                return;
            }

            if (exception instanceof Md5Error) {
                deleteDownloadFile(request, task);
                retryTask(task, request, true, 0);
                excuteNextDownloadTasks();
                return;
            }

            if (exception instanceof EmptyFileError) {
                deleteDownloadFile(request, task);
                String preException = getPenultimateExceptionInfo(task);
                if (!StringUtils.isNullOrEmpty(preException) && preException.contains("EmptyFileError")) {
                    // A second empty file in a row drops the stored request, so the retry builds a
                    // fresh one instead of reusing the request that produced the empty file.
                    retryTask(task, null, true, 0);
                } else {
                    retryTask(task, request, true, 0);
                }
                excuteNextDownloadTasks();
                return;
            }

            // Offline failures, or failures during a network check, retry the same request after
            // the backoff. They skip the host, timeout and file-not-found analysis below.
            if (!mIsNetConnected || mCheckingNet) {
                retryTask(task, request, false, getDelayTime(task, task.getInt("crtimes")));
                excuteNextDownloadTasks();
                return;
            }

            // File-not-found, host and timeout errors are detected on the exception or on its
            // direct cause.
            if (isFileNotFoundExceptionError(exception) || isFileNotFoundExceptionError(exception.getCause())) {
                handleFileNotFoundExceptionError(request, task, exception);
                excuteNextDownloadTasks();
                return;
            }

            if (isThrowableHostError(exception) || isThrowableHostError(exception.getCause())) {
                handleHostError(task, request);
                excuteNextDownloadTasks();
                return;
            }

            if (isConnectTimeoutException(exception)) {
                handleConnectTimeoutException(task, request);
                excuteNextDownloadTasks();
                return;
            }

            // Any other failure retries after the backoff without a request, so a new request is
            // built at restart.
            retryTask(task, null, false, getDelayTime(task, task.getInt("crtimes")));
            excuteNextDownloadTasks();
        }

        /**
         * UnknownHostException and HttpHostConnectException both count as host problems, which
         * lead to an IP switch in host mode.
         */
        private boolean isThrowableHostError(Throwable throwable) {
            if (throwable instanceof UnknownHostException) {
                return true;
            }
            if (throwable instanceof HttpHostConnectException) {
                return true;
            }
            return false;
        }

        private boolean isConnectTimeoutException(Exception exception) {
            if (exception instanceof ConnectTimeoutException) {
                return true;
            }
            return (exception != null && exception.getCause() instanceof ConnectTimeoutException);
        }

        /**
         * Probes a fixed public host until it answers, then retries with the normal backoff. After
         * ten failed probes it retries immediately. A result that is not a Boolean stops the loop,
         * and the task stays in the retry list.
         */
        private void retryAfterPingBaiduSuccess(final DownloadTask task, final IOkRequest request, final Exception exception, final int retryConncetTimes) {
            if (retryConncetTimes >= 10) {
                retryTask(task, request, false);
                return;
            }


            final Object[] connectBaiduResult = new Object[1];
            ThreadManager.post(0, null,
                    new Runnable() {

                        @Override
                        public void run() {
                            connectBaiduResult[0] = NetworkUtils.pingHost("www.baidu.com");
                        }

                    }, new Runnable() {
                        @Override
                        public void run() {
                            if (connectBaiduResult[0]  instanceof Boolean) {
                                if (((Boolean)connectBaiduResult[0]).booleanValue()) {
                                    int delay = getDelayTime(task, task.getInt("crtimes"));
                                    retryTask(task, request, false, delay);
                                } else {
                                    retryAfterPingBaiduSuccess(task, request, exception, retryConncetTimes + 1);
                                }
                            }
                        }
                    }
                    , true, 60 * 1000L );
        }

        /**
         * Retries the task on its next stored address. Once every address has been tried, the
         * index is cleared and the retry carries no request. With no stored addresses, it first
         * resolves the URL host and starts from the first address found. Every path uses the
         * current "crtimes" backoff.
         */
        private void useIpRetry(DownloadTask task) {
            int delay = getDelayTime(task, task.getInt("crtimes"));
            if (isAllIpRetryed(task)) {
                // Removing the index makes the next createRequest start again at slot 0.
                task.getProcessLocalInfo().remove("lastipindex");
                retryTask(task, null, false, delay);
                return;
            }

            IOkRequest okRequest = createRequest(task, true);
            if (okRequest != null) {
                retryTask(task, okRequest, false, delay);
                return;
            }

            final ArrayList<String> ips = new ArrayList<>();
            final String host = DownloadUtil.getHostFromUrl(task.getString("url"));
            ThreadManager.post(0, null,
                    new Runnable() {

                        @Override
                        public void run() {
                            if (!StringUtils.isNullOrEmpty(host)) {
                                ips.addAll(getHostAddressesFromSystem(host));
                            }
                        }

                    }, new Runnable() {
                @Override
                public void run() {
                    if (!ips.isEmpty()) {
                        task.getProcessLocalInfo().put("ips", ips);
                        task.getProcessLocalInfo().put("lastipindex", 0);
                        IOkRequest okRequest = DownloadRequestBuilder.createOkRequest(task, ips.get(0));
                        // If building the IP request fails, the null request makes the restart
                        // fall back to a fresh request.
                        retryTask(task, okRequest, false, delay);
                    } else {
                        retryTask(task, null, false, delay);
                    }
                }
            }, true);
        }

        /**
         * Same retry loop as retryAfterPingBaiduSuccess, but reachability is checked by connecting
         * to a URL instead of pinging. It is used when the failure's probe marked the network as
         * failed ("wnet" is "1").
         */
        private void retryAfterConnectBaiduSuccess(final DownloadTask task, final IOkRequest request, final int retryConncetTimes) {
            if (retryConncetTimes >= 10) {
                retryTask(task, request, false);
                return;
            }

            final Object[] connectBaiduResult = new Object[1];
            ThreadManager.post(0, null,
                    new Runnable() {

                        @Override
                        public void run() {
                            connectBaiduResult[0] = DownloadUtil.isNetWorkOkByConnectedUrl("http://www.baidu.com");
                        }

                    }, new Runnable() {
                        @Override
                        public void run() {
                            if (connectBaiduResult[0]  instanceof Boolean) {
                                if (((Boolean)connectBaiduResult[0]).booleanValue()) {
                                    int delay = getDelayTime(task, task.getInt("crtimes"));
                                    retryTask(task, request, false, delay);
                                } else {
                                    retryAfterConnectBaiduSuccess(task, request, retryConncetTimes + 1);
                                }
                            }
                        }
                    }
                    , true, 60 * 1000L );
        }

        private void handleConnectTimeoutException(DownloadTask task, IOkRequest request) {
            String preException = getPenultimateExceptionInfo(task);
            // Two connect timeouts in a row, detected by the message prefix of the previous
            // record, switch to another IP. A single timeout just retries after the backoff.
            if (!StringUtils.isNullOrEmpty(preException) && preException.contains("org.apache.http.conn.ConnectTimeoutException: Connect to")) {
                useIpRetry(task);
            } else {
                int delay = getDelayTime(task, task.getInt("crtimes"));
                retryTask(task, null, false, delay);
            }
        }

        /**
         * In IP mode, host errors only back off and retry. In host mode, the retry first waits for
         * connectivity if the last probe failed; otherwise it switches IP.
         */
        private void handleHostError(DownloadTask task, IOkRequest request) {
            if (mRequestType == JUST_USE_IPS) {
                int delay  = getDelayTime(task, task.getInt("crtimes"));
                retryTask(task, null, false, delay);
                return;
            }

            HashMap<String, String> errorInfo = getLastExceptionInfo(task);
            if (errorInfo != null && StringUtils.equal("1", errorInfo.get("wnet"))) {
                retryAfterConnectBaiduSuccess(task, request, 0);
                return;
            }

            useIpRetry(task);
        }

        /**
         * Entry point for every failure. The task moves from submitted to the retry list, the
         * network state is refreshed, and the error is logged and recorded. Slow diagnostics run
         * in the background, and their results are added to the record before handleError decides
         * what to do.
         */
        private void onDownloadErrorResponse(DownloadTask task, final IOkRequest request, final Exception exception) {
            // Stale or unknown requests are ignored, but the scheduler still runs in case a slot
            // has freed up.
            if (task == null || request == null || !mSubmitedTasks.containsKey(task)) {
                excuteNextDownloadTasks();
                return;
            }

            mSubmitedTasks.remove(task);
            addRetryTask(task);

            updateNetWorkInfo();
            printErrorInfo(task, request, exception);
            HashMap<String, String> errorInfo = addErrorInfo(task, request, exception);

            final File taskFile = DownloadUtil.getTaskFile(task);
            // Each flag selects one diagnostic. File head and tail are read for hash failures; the
            // parent directory is recreated when it was missing; a ping is sent for ETag errors; a
            // URL probe is made for network-related errors while connected.
            final boolean needGetFileHeadAndTail = errorInfo != null && (exception instanceof ShaCheckError);
            final boolean needEnsureDir = (errorInfo != null && taskFile != null && StringUtils.equal("1", errorInfo.get("nodir")));
            final boolean needPingBaidu = isEtagError(exception);
            final boolean needConnectBaidu = errorInfo != null && mIsNetConnected && needCollectNetInfo(exception);
            final Object[] getFileHeadAndTailResult = new Object[2];
            final Object[] connectBaiduErrorResult = new Object[1];
            final Object[] pingBaiduResult = new Object[1];
            ThreadManager.post(0, null,
                    new Runnable() {

                        @Override
                        public void run() {
                            if (needGetFileHeadAndTail) {
                                getFileHeadAndTailResult[0] = DownloadUtil.readFileHead(taskFile);
                                getFileHeadAndTailResult[1] = DownloadUtil.readFileTail(taskFile);
                            }

                            if (needConnectBaidu) {
                                // Negated on purpose, so "wnet" = "1" in the record means the
                                // probe connection failed.
                                connectBaiduErrorResult[0] = !DownloadUtil.isNetWorkOkByConnectedUrl("http://www.baidu.com");
                            }

                            if (needEnsureDir) {
                                File fileDir = taskFile.getParentFile();
                                if (fileDir != null && !fileDir.mkdirs()) {
                                    if (fileDir.getPath() != null) {
                                        L.error(DownloadRequestManager.this, "ensureDownloadDir error:" + fileDir.getPath());
                                    }
                                }
                            }

                            if (needPingBaidu) {
                                pingBaiduResult[0] = NetworkUtils.pingHost("www.baidu.com");
                            }
                        }

                    }, new Runnable() {
                        @Override
                        public void run() {
                            // Diagnostics are written into the same record that addErrorInfo
                            // stored, so handleError and its helpers can read "pnet" and "wnet"
                            // through getLastExceptionInfo.
                            if (needGetFileHeadAndTail) {
                                if (getFileHeadAndTailResult[0]  instanceof String) {
                                    errorInfo.put("fhead", (String)getFileHeadAndTailResult[0]);
                                }
                                if (getFileHeadAndTailResult[1]  instanceof String) {
                                    errorInfo.put("ftail", (String)getFileHeadAndTailResult[1]);
                                }
                            }

                            if (needConnectBaidu) {
                                if (connectBaiduErrorResult[0]  instanceof Boolean) {
                                    errorInfo.put("wnet", ((Boolean)connectBaiduErrorResult[0]).booleanValue() ? "1" : "0");
                                }
                            }

                            if (needPingBaidu) {
                                if (pingBaiduResult[0]  instanceof Boolean) {
                                    errorInfo.put("pnet", ((Boolean)pingBaiduResult[0]).booleanValue() ? "1" : "0");
                                }
                            }

                            handleError(task, request, exception);
                        }
                    }
                    , true, needEnsureDir ? 90000L : 0L );
        }

        /**
         * Network probes are skipped for full-storage and unzip failures, because those do not
         * depend on the connection.
         */
        private boolean needCollectNetInfo(Exception exception) {
            return !isNoSpaceError(exception) && !(exception instanceof UnzipError);
        }

        /**
         * Backoff by retry count: 0 or less waits 5 s, 1 waits 10 s, 2–3 wait 20 s and 4–5 wait 40
         * s. From 6 on it waits 3 minutes with the screen on and 10 minutes with it off.
         */
        private int getDelayTime(DownloadTask task, int retryCount) {
            if (retryCount <= 0) {
                return 5000;
            }

            if (retryCount == 1) {
                return 10000;
            }

            if (retryCount == 2 || retryCount == 3) {
                return 20000;
            }

            if (retryCount == 4 || retryCount == 5) {
                return 40000;
            }

            if (DownloadUtil.isScreenOn(BaseApp.getContext())) {
                return 3 * 60 * 1000;
            }

            return 10 * 60 * 1000;
        }

        private boolean isFileNotFoundExceptionError(Throwable exception) {
            return exception instanceof FileNotFoundException;
        }

        /**
         * Retries only the unzip of the already downloaded file after the backoff delay, without
         * downloading again. It requires both a target file and an ETag; if either is missing, the
         * file is deleted and the download is retried.
         */
        private void handleUnzipError(final IOkRequest request, final DownloadTask task, Exception exception) {
            int retryCount = task.getInt("crtimes");
            String etag = request != null ? request.getExtendParam(Constants.ExtendKey.ETAG) : null;
            File file = DownloadUtil.getTaskFile(task);
            if (file == null || StringUtils.isNullOrEmpty(etag)) {
                deleteDownloadFile(request, task);
                retryTask(task, request, true, 0);
                return;
            }

            final String filePath = file.getPath();
            boolean needDeleteFile = task.getInt("unzipdel") == 1;
            final String unzipPath = task.getString("unzippath");
            final boolean needDelzip = needDeleteFile;

            ThreadManager.postDelayed(0, new Runnable() {
                        @Override
                        public void run() {
                            boolean result = true;
                            try {
                                DownloadUtil.unzip(filePath, unzipPath, needDelzip);
                            } catch (UnzipError e) {
                                result = false;
                            }

                            final boolean resultReal = result;

                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    if (resultReal) {
                                        // Success is reported only if the task is still in the
                                        // retry list, so a deleted task gets no callback.
                                        if (mRetryTasks.contains(task)) {
                                            mRetryTasks.remove(task);
                                            if (mListener != null) {
                                                mListener.onSuccess(task);
                                            }
                                        }

                                        excuteNextDownloadTasks();

                                    } else {
                                        // A second unzip failure deletes the file and restarts the
                                        // download from scratch.
                                        deleteDownloadFile(request, task);
                                        retryTask(task, request, true, 0);
                                    }
                                }
                            });
                        }
                    }
                    , getDelayTime(task, retryCount) );
        }

        private boolean isIoError(Exception exception) {
            if ((exception instanceof IOException)) {
                return true;
            }
            return (exception != null && exception.getCause() instanceof IOException);
        }

        /**
         * Detected by the "No space left on device" text, either on an IOException itself or on
         * the IOException cause of another exception.
         */
        private boolean isNoSpaceError(Exception exception) {
            if (exception instanceof IOException) {
                if (exception.toString().contains("No space left on device")) {
                    return true;
                }
            } else {
                Throwable cause = exception.getCause();
                if (cause instanceof IOException &&
                        cause.toString().contains("No space left on device")) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Full storage is treated as final right away; no retry is attempted.
         */
        private void handleNoSpaceOnDevice(IOkRequest request, DownloadTask task, Exception exception) {
            notifyError(request, task, exception);
        }

        /**
         * Retries the same request after the backoff.
         */
        private void handleFileNotFoundExceptionError(IOkRequest request, DownloadTask task, Exception exception) {
            retryTask(task, request, false, getDelayTime(task, task.getInt("crtimes")) );
        }

    }

    /**
     * Called when a request reports that its response started. Like the other callbacks, it moves
     * to queue 2 unless it is already on the main thread.
     */
    @Override
    public void onStarted(final IOkRequest request) {
        if (request == null) {
            return;
        }

        if (isInMainThread()) {
            onRequestStarted(request);
        } else {
            ThreadManager.post(2, new Runnable() {
                public void run() {
                    DownloadRequestManager.this.onRequestStarted(request);
                }
            });
        }

    }

    /**
     * Start events for requests no longer mapped to a task are dropped.
     */
    private void onRequestStarted(IOkRequest request) {
        DownloadTask task = getTaskFromSubmitedTasks(request);
        if (task == null) {
            return;
        }

        if (mListener != null) {
            mListener.onStarted(task);
        }
    }

    /**
     * Receives task lifecycle events from this manager. All calls arrive on the main thread or on
     * queue 2.
     */
    public interface IDownloadListener {
        void onStarted(DownloadTask task);
        void onProgress(DownloadTask task, ProgressInfo progressInfo);
        void onSuccess(DownloadTask task);
        /**
         * The flag is true when the downloaded file was deleted before the retry.
         */
        void onRetry(DownloadTask task, boolean need);
        void onError(DownloadTask task, Exception exception);
        void onPaused(DownloadTask task);
    }

    /**
     * A null request means a new one is built when the task starts; a non-null one, such as an
     * IP-bound request made during a retry, is reused as it is.
     */
    private static class WaitingTask {
        public DownloadTask task;
        public IOkRequest request;

        public WaitingTask(DownloadTask aTask, IOkRequest aRequest) {
            task = aTask;
            request = aRequest;
        }
    }

    private BroadcastReceiver mNetWorkBroadcastReceiver;
    private void registerNetWorkReceiver() {
        if (mNetWorkBroadcastReceiver == null) {
            updateNetWorkInfo();
            mNetWorkBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    DownloadRequestManager.this.onNetConnectChanged();
                }
            };
            // Listens for system connectivity change broadcasts, which feed onNetConnectChanged.
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            BaseApp.getContext().registerReceiver(mNetWorkBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Settles bursts of connectivity broadcasts. Each broadcast blocks scheduling and pushes the
     * check back to five seconds after the latest event, when the network state is read again and
     * waiting tasks are started. For example, three broadcasts one second apart lead to a single
     * check five seconds after the third.
     */
    public void onNetConnectChanged() {
        mCheckingNet = true;
        if (mCheckNetRunnable != null) {
            ThreadManager.removeRunnable(mCheckNetRunnable);
        } else {
            mCheckNetRunnable = new Runnable() {
                @Override
                public void run() {
                    mCheckingNet = false;
                    updateNetWorkInfo();
                    excuteNextDownloadTasks();
                }
            };
        }
        ThreadManager.postDelayed(2, mCheckNetRunnable, 5000L);
    }
}
