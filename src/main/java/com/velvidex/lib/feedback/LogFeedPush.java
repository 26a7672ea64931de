/*
 * Listens for a server push and answers it with an automatic log upload. startListen posts the
 * registration to the worker handler. Each push then posts an upload to the same handler with
 * content "auto", an empty contact, the singleton's stored player id and no callback. An exception
 * from starting the upload is logged, not propagated.
 */
package com.velvidex.lib.feedback;

import android.os.Handler;

import com.google.protobuf.nano.MessageNano;
import com.dalvenix.core.connect.IPushWithClazzWatcher;
import com.dalvenix.core.connect.TransmitService;
import com.dalvenix.core.log.L;

import java.util.Map;

import lanverex.nano.UploadExt;

class LogFeedPush {
    private static final String AUTO_UPLOAD_LOG = "auto";
    private static String TAG = "LogFeedPush";
    private Handler mWorkHandler;

    public LogFeedPush(Handler handler) {
        mWorkHandler = handler;
    }

    public void startListen() {
        // Registration is deferred to the worker handler's thread instead of running on the
        // caller's thread.
        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                initLogPush();
            }
        });
    }

    private void initLogPush() {
        LogPush logPush = new LogPush();
        // Registers the watcher under this push id, with the message class passed alongside it.
        TransmitService.instance().regProto(logPush,
                101003,
                UploadExt.SystemMsgNotice.class);
    }

    private class LogPush implements IPushWithClazzWatcher {
        @Override
        public void onPush(int i, Class aClass, MessageNano messageNano, Map<String, String> map) {
            mWorkHandler.post(new Runnable() {
                @Override
                public void run() {
                    L.info(TAG, " log push trigger!");
                    // The catch keeps an upload-start exception from escaping onto the worker
                    // handler's thread.
                    try {
                        DyLogFeed.getInstance()
                                .getFeedCtrl()
                                .uploadLogFile(
                                        AUTO_UPLOAD_LOG,
                                        "",
                                        DyLogFeed.getInstance().getPlayerId(),
                                        null);
                    } catch (Exception e) {
                        L.info(TAG, " log push trigger error ,msg:%s", e.getMessage());
                    }
                }
            });
        }
    }
}
