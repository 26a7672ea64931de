/*
 * Uploads the local log file with a feedback request attached. uploadLogFile stores a nonzero
 * player id on the DyLogFeed singleton. It then builds a protobuf-nano UploadClientLogReq on an
 * ExecutorCenter worker, serializes it into OssRemoteParams and hands the log path to OssUtils.
 * OSS results and any exception thrown while the upload is prepared or started reach the caller's
 * UploadCallback on the main thread, and a null callback is skipped.
 */
package com.velvidex.lib.feedback;

import android.os.Handler;
import android.os.Looper;

import com.qualara.lib.oss.api.OssCallback;
import com.qualara.lib.oss.api.OssRemoteParams;
import com.qualara.lib.oss.api.OssUtils;
import com.qualara.lib.oss.exception.OssException;
import com.google.protobuf.nano.MessageNano;
import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.CoreValue;
import com.dalvenix.core.log.L;
import com.dalvenix.core.log.LogHelper;
import com.dalvenix.core.thread.ExecutorCenter;
import com.dalvenix.core.thread.WorkRunnable;
import com.velvidex.lib.feedback.api.ILogFeedCtrl;

import java.io.File;

import lanverex.nano.UploadExt;

public class FeedCtrlCtrl implements ILogFeedCtrl {

    private static final String TAG = "uploadLogFile";
    private LogHelper mLogHelper;
    private Handler mMainHandler;

    public FeedCtrlCtrl() {
        // Bound to the main looper so UploadCallback methods run on the UI thread, whichever
        // thread OSS reports on.
        mMainHandler = new Handler(Looper.getMainLooper());
        mLogHelper = new LogHelper();
    }

    @Override
    public void uploadLogFile(final String content,
                              final String contactWay,
                              final long playerId,
                              final UploadCallback callback) {
        // Zero means no id, so the stored id is kept; a call with playerId 0 leaves the previous
        // id in DyLogFeed.
        if (playerId != 0) {
            DyLogFeed.getInstance().setPlayerId(playerId);
        }
        L.info(TAG, "Feed uploadLogFile:%s", content);
        // Log lookup, request building and the upload start all run off the caller's thread.
        ExecutorCenter.getInstance().post(new WorkRunnable() {
            @Override
            public void run() {
                try {
                    // If fetching the log or reading its path throws, the catch below turns that
                    // into onFail.
                    File log = mLogHelper.getLog();

                    // 上传日志文件并附带反馈请求参数
                    OssRemoteParams params = new OssRemoteParams();
                    params.setObj("zygote.admin.AdminIntObj");
                    params.setFuncName("UploadClientLog");
                    UploadExt.UploadClientLogReq req =
                            new UploadExt.UploadClientLogReq();
                    req.text = content;
                    // Uses the parameter, not the stored id, so a call passing 0 sends 0 here even
                    // when DyLogFeed holds an id.
                    req.playerId = playerId;
                    req.clientInfo = CoreValue.getClient();
                    req.contactWay = contactWay;
                    // The request travels as protobuf wire bytes inside the remote params, next to
                    // the object and function names set above.
                    params.setReq(MessageNano.toByteArray(req));

                    // Results of this upload come back through the OssCallback below, not from
                    // this call.
                    OssUtils.getInstance().uploadWithCallback(4,
                            log.getAbsolutePath(),
                            params,
                            new OssCallback() {
                                @Override
                                public void onStart(String s, String s1) {
                                    L.info(TAG, "onStart");
                                }

                                @Override
                                public void onSuccess(String s, String s1) {
                                    L.info(TAG, "onSuccess");
                                    // Posted so the caller's onSuccess runs on the main thread.
                                    mMainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The null check lets callers that do not need a
                                            // result, such as the push-triggered upload, pass
                                            // null.
                                            if (callback != null) {
                                                callback.onSuccess();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String s, String s1, OssException e) {
                                    L.info(TAG, "onFailure s=%s,s1=%s", s, s1);
                                    mMainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onFail();
                                            }
                                        }
                                    });
                                }
                            });
                } catch (Exception e) {
                    // An exception thrown before or during the upload start is reported here,
                    // and the callback then gets onFail.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail();
                            }
                        }
                    });
                    // Runs after onFail has been queued, so the failure callback is posted before
                    // this call.
                    CoreUtils.crashIfDebug(e, "uploadLogFile Exception");
                }
            }

            @Override
            public String getTag() {
                // Tag under which ExecutorCenter identifies this work item.
                return TAG;
            }
        });
    }
}
