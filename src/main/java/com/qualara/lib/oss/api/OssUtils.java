/*
 * Entry point for uploads. A lazily created singleton holds the application context and a shared
 * OssConfig that tasks read. An upload call checks the context, builds a SimpleUploadTask on the
 * caller's thread, then posts it to ExecutorCenter. A build error is therefore thrown to the
 * caller, while later progress arrives through the OssCallback.
 */
package com.qualara.lib.oss.api;

import android.app.Application;

import com.qualara.lib.oss.common.GlobalConfig;
import com.qualara.lib.oss.config.OssConfig;
import com.qualara.lib.oss.exception.OssException;
import com.qualara.lib.oss.oss.BaseOssTask;
import com.qualara.lib.oss.oss.SimpleUploadTask;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.thread.ExecutorCenter;

public class OssUtils {
    private Application mApplication;
    private OssConfig mConfig = new OssConfig();
    /**
     * The holder class delays creating the instance until getInstance first runs, and JVM class
     * initialization makes that creation happen once.
     */
    private static class HOLDER {
        private static OssUtils instance = new OssUtils();
    }

    public static OssUtils getInstance() {
        return HOLDER.instance;
    }

    public static OssConfig config() {
        return getInstance().mConfig;
    }

    private OssUtils() {
        initWithContext(BaseApp.getApplication());
    }

    private void initWithContext(Application application) {
        if (mApplication != null) return;

        mApplication = application;
        GlobalConfig.setApplicationContext(mApplication);
    }

    public void uploadWithCallback(
            int type,
            String filePath,
            OssRemoteParams callbackParams,
            OssCallback ossCallback) throws OssException {
        doPreCheck();

        // build runs here on the caller's thread, so a missing local file throws before anything
        // is queued.
        BaseOssTask task = createUploadTask(type)
                .application(mApplication)
                .filePath(filePath)
                .callback(ossCallback)
                .remoteCallbackParams(callbackParams)
                .build();

        ExecutorCenter.getInstance().post(task);
    }

    private BaseOssTask createUploadTask(int type) {
        return new SimpleUploadTask(type);
    }

    private void doPreCheck() throws OssException {
        if (mApplication == null)
            throw new OssException(1);
    }
}
