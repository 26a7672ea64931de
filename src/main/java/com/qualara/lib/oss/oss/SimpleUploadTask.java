/*
 * Uploads one local file as a single put. build() checks that the file exists and records its
 * size, and run() asks TokenRetriever for a token keyed by type and file suffix. When a token
 * arrives, a second executor job builds the client and request and starts an asynchronous put.
 * Token failures, client errors and service errors end in doFailure, and a completed put ends in
 * doSuccess.
 */
package com.qualara.lib.oss.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.qualara.lib.oss.exception.OssException;
import com.qualara.lib.oss.token.Token;
import com.qualara.lib.oss.token.TokenRetriever;
import com.dalvenix.core.thread.ExecutorCenter;
import com.dalvenix.core.thread.WorkRunnable;

import java.io.File;
import java.util.Map;

public class SimpleUploadTask extends BaseOssTask {

    private static final String TAG = "SimpleUploadTask";

    public SimpleUploadTask(int type) {
        super(type);
    }

    @Override
    public void performRealTask() {
        TokenRetriever.getInstance().getTokenWithCallback(mType, getFileSuffix(), new FutureTaskCallback());
    }

    /**
     * Takes the suffix from the last dot, dot included: "/a/photo.jpg" gives ".jpg", while a path
     * with no dot, or with a dot only at index 0, gives an empty string.
     */
    private String getFileSuffix() {
        int pos = mLocalFilePath.lastIndexOf('.');
        return pos > 0 ? mLocalFilePath.substring(pos) : "";
    }

    @Override
    public SimpleUploadTask build() throws OssException {
        super.build();

        File uploadFile = new File(mLocalFilePath);

        // Thrown from build, so OssUtils.uploadWithCallback reports a missing file to its caller
        // rather than through the callback.
        if (!uploadFile.exists()) throw new OssException(513);

        mLocalFileSize = uploadFile.length();

        return this;
    }

    private void executeUploadTask(final Token token) throws OssException {
        // The upload runs as its own executor job rather than on the thread that delivered the
        // token.
        ExecutorCenter.getInstance().post(new WorkRunnable() {
            @Override
            public void run() {
                upload2OSSByNormal(token);
            }

            @Override
            public String getTag() {
                return "SimpleUploadTask.executeUploadTask";
            }
        });
    }

    private void upload2OSSByNormal(Token token) {
        mRemoteUrl = getUrl(token.bucketName()) + token.objectKey();

        OSS client = createOssClient(token.accessKeyId(), token.acessKeySecret(), token.securityToken());
        PutObjectRequest request = new PutObjectRequest(bucketRootName(token), token.objectKey(), mLocalFilePath);
        Map<String, String> callbackParams = generateCallbackParams(token);
        if (callbackParams != null) request.setCallbackParam(callbackParams);

        client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                doSuccess();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExp, ServiceException serverExp) {
                String reason = "clientException:" + clientExp + " serviceException:" + serverExp;

                // Client errors map to reason code 1025, while service errors carry the HTTP
                // status, so a 403 here clears the token in doFailure.
                if (clientExp != null) {
                    doFailure(new OssException(1025, reason));
                } else if (serverExp != null) {
                    int errorCode = serverExp.getStatusCode();
                    doFailure(new OssException(errorCode, reason));
                }
            }
        });
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Bridges token retrieval to the upload: a token starts executeUploadTask, and any failure
     * goes straight to doFailure.
     */
    private class FutureTaskCallback implements TokenRetriever.IRetrievingCallback {
        @Override
        public void onSuccess(Token token) {
            try {
                executeUploadTask(token);
            } catch (OssException e) {
                doFailure(e);
            }
        }

        @Override
        public void onFailure(OssException exp) {
            doFailure(exp);
        }
    }
}
