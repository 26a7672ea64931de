/*
 * Base for upload tasks run on ExecutorCenter. Fluent setters collect the context, file path,
 * callback and remote-callback params, build() finishes setup, and run() reports onStart before
 * handing off to the subclass's performRealTask. Subclasses share one process-wide OSS client,
 * build the public URL and the server callback parameters here, and report results through
 * doSuccess or doFailure, which relay them to the OssCallback.
 */
package com.qualara.lib.oss.oss;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.qualara.lib.oss.api.OssCallback;
import com.qualara.lib.oss.api.OssRemoteParams;
import com.qualara.lib.oss.api.OssUtils;
import com.qualara.lib.oss.exception.OssException;
import com.qualara.lib.oss.token.Token;
import com.qualara.lib.oss.token.TokenRetriever;
import com.google.protobuf.nano.MessageNano;
import com.dalvenix.core.data.rpc.RpcMessageExt;
import com.dalvenix.core.thread.WorkRunnable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseOssTask extends WorkRunnable {
    private static final String TAG = "NetChannel-BaseOssTask";

    private static final String SCHEMA = "http://";
    private static final String CLIENT_SCHEMA = "https://";
    private static final int MAX_CONCURRENT_REQUEST = 2;
    private static final int CONNECTION_TIMEOUT = 60 * 1000;
    private static final int SOCKET_TIMEOUT = 60 * 1000;
    private static final int MAX_ERROR_RETRY = 3;
    private static final int ERROR_FORBIDDEN = 403;

    private Application mApplication;
    protected int mType;    // 用于帮助标识上传任务内容

    protected String mRemoteUrl;
    private String mRemoteFolder;
    private String mModuleName;
    protected String mLocalFilePath;
    private OssCallback mCallback;
    protected OssRemoteParams mCallbackParams;
    protected long mLocalFileSize;

    /**
     * Shared by every task: it is created once under the class lock and afterwards only given new
     * credentials.
     */
    private static OSS sOssClient;

    public static String getUrl(String bucketName) {
        return String.format(SCHEMA + "%s." + OssUtils.config().getEndPoint(), bucketName);
    }

    public BaseOssTask(int type) {
        mType = type;
    }

    public BaseOssTask application(Application app) {
        mApplication = app;
        return this;
    }

    /**
     * Module name and remote folder exclude each other: whichever one is set second, while the
     * other is already non-empty, throws.
     */
    public BaseOssTask module(String moduleName) throws IllegalArgumentException {
        if (! TextUtils.isEmpty(mRemoteFolder))
            throw new IllegalArgumentException("Remote folder has been assigned.");

        mModuleName = moduleName;
        return this;
    }

    public BaseOssTask remoteFolder(String remoteFolder) throws IllegalArgumentException {
        if (! TextUtils.isEmpty(mModuleName))
            throw new IllegalArgumentException("Module name has been assigned.");

        mRemoteFolder = remoteFolder;
        return this;
    }

    public BaseOssTask filePath(String localFile) {
        mLocalFilePath = localFile;
        return this;
    }

    public BaseOssTask callback(OssCallback ossCallback) {
        mCallback = ossCallback;
        return this;
    }

    public BaseOssTask remoteCallbackParams(OssRemoteParams params) {
        mCallbackParams = params;
        return this;
    }

    /**
     * Returns the task unchanged; subclasses override it to validate inputs and may throw
     * OssException.
     */
    public BaseOssTask build() throws OssException {
        return this;
    }

    abstract void performRealTask();

    protected void doSuccess() {
        if (mCallback != null)
            mCallback.onSuccess(mRemoteUrl, mLocalFilePath);
    }

    protected void doFailure(OssException exp) {
        Log.d(TAG, "Failed! Reason is-->" + exp.getMessage());

        if (mCallback != null)
            mCallback.onFailure(mRemoteUrl, mLocalFilePath, exp);

        // A 403 status also calls TokenRetriever.clearToken(), after the callback has already been
        // told of the failure.
        if (exp.getReasonCode() == ERROR_FORBIDDEN)
            TokenRetriever.getInstance().clearToken();
    }

    protected String bucketRootName(Token token) {
        return token.bucketName();
    }

    /**
     * Builds a credential provider from the token fields on every call. The first call also
     * creates the client with fixed timeouts, two concurrent requests, three retries and an https
     * endpoint read from config at that moment. Later calls swap the new provider into the same
     * client.
     */
    protected synchronized OSS createOssClient(String accessKeyId, String accessKeySecret, String token) {
        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, token);

        synchronized (BaseOssTask.class) {
            if (sOssClient == null) {
                ClientConfiguration conf = new ClientConfiguration();
                conf.setConnectionTimeout(CONNECTION_TIMEOUT);
                conf.setSocketTimeout(SOCKET_TIMEOUT);
                conf.setMaxConcurrentRequest(MAX_CONCURRENT_REQUEST);
                conf.setMaxErrorRetry(MAX_ERROR_RETRY);

                String endpoint = CLIENT_SCHEMA + OssUtils.config().getEndPoint();
                sOssClient = new OSSClient(mApplication, endpoint, provider, conf);
            } else {
                sOssClient.updateCredentialProvider(provider);
            }

            return sOssClient;
        }
    }

    @Override
    public void run() {
        // onStart fires on the executor thread before the real work; for SimpleUploadTask,
        // mRemoteUrl is still null here because it is set only once a token arrives.
        if (mCallback != null)
            mCallback.onStart(mRemoteUrl, mLocalFilePath);
        performRealTask();
    }

    /**
     * Returns null when no remote params were given, and the caller then leaves the request
     * without a callback. Otherwise callbackUrl comes from the token, and callbackBody is a JSON
     * object with two entries. Its "data" is the Base64 of the serialized RPCInput (func, obj,
     * req, plus an opt map carrying the object key as file_url and the session key), and its
     * "upload_type" is mType.
     */
    protected Map<String, String> generateCallbackParams(Token token) {
        if (mCallbackParams == null) return null;

        Map<String, String> params = new HashMap<>();
        params.put("callbackUrl", token.callbackUrl());

        Map<String, Object> bodyMap = new HashMap<>();
        RpcMessageExt.RPCInput input = new RpcMessageExt.RPCInput();
        input.func = mCallbackParams.getFuncName();
        input.obj = mCallbackParams.getObj();
        input.req = mCallbackParams.getReq();

        Map<String, String> optMap = new HashMap<>();
        optMap.put("file_url", token.objectKey());
        optMap.put("session_key", token.sessionKey());
        input.opt = optMap;

        String data = Base64.encodeToString(MessageNano.toByteArray(input), Base64.DEFAULT);
        bodyMap.put("data", data);
        bodyMap.put("upload_type", mType);

        params.put("callbackBody", new JSONObject(bodyMap).toString());
        return params;
    }

    protected long bucketMaxObjectSize() {
        return 0;
    }
}
