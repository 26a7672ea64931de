/*
 * Fetches upload credentials from the server and hands them to a caller's callback through the
 * shared executor. Each request builds its own callback list and sends the token call. The call's
 * response or error handler turns the answer into a Token or an OssException and posts it to that
 * list. While a nonzero blocking deadline lies in the future, requests fail at once with no server
 * call, and either handler resets that deadline to zero. The last token received is kept in a
 * shared field that clearToken empties.
 */
package com.qualara.lib.oss.token;

import android.text.TextUtils;
import android.util.Log;

import com.qualara.lib.oss.exception.OssException;
import com.qualara.lib.oss.protocol.OssFunction;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.log.L;
import com.dalvenix.core.thread.ExecutorCenter;
import com.dalvenix.core.thread.WorkRunnable;

import java.util.ArrayList;
import java.util.List;

import jalnorix.nano.UresExt;

/**
 * Process-wide singleton that gets upload tokens. Each caller starts its own server call, since
 * the answer names the one object that its upload writes.
 */
public final class TokenRetriever {
    private static final String TAG = "TokenRetriever";
    private static final String EMPTY_BODY = "{}";
    private static final long BLOCKING_TIME_INTERVAL = 1000 * 60 * 60;
    /**
     * Sent as a decimal string in the message of the early failure that happens while requests are
     * blocked.
     */
    private static final long RESPONSE_NO_CERTIFICATE = 11001502L;
    // STS Token
    private volatile Token mToken = null;

    /**
     * An epoch-millisecond deadline. Zero, or any time already passed, lets requests reach the
     * server.
     */
    private long mBlockingTime = 0;

    private TokenRetriever() {
    }

    public static TokenRetriever getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * uploadType goes into the request and fileSuffix ends the object key.
     */
    public void getTokenWithCallback(int uploadType, String fileSuffix, IRetrievingCallback callback) {
        // Both parts must hold. For example, with a deadline of 5000 and a clock of 4000, the
        // caller gets code 769 right away. At 5000 or later, or with a deadline of zero, the
        // request goes out.
        if (mBlockingTime > 0 && System.currentTimeMillis() < mBlockingTime) {
            callback.onFailure(new OssException(769, String.valueOf(RESPONSE_NO_CERTIFICATE)));
            return;
        }

        // A fresh list per request means one server answer reaches only the caller that asked for
        // it.
        CallbackList callbacks = new CallbackList();
        callbacks.add(callback);
        getNewTokenFromServer(uploadType, fileSuffix, callbacks);
    }

    /**
     * Only drops the stored token. Requests already in flight still deliver theirs, and they store
     * it again.
     */
    public void clearToken(){
        mToken = null;
        Log.d(TAG,"Clear the existing token!");
    }

    private void getNewTokenFromServer(int uploadType, String fileSuffix, final CallbackList callbacks) {
        UresExt.StsGetTokenReq req = new UresExt.StsGetTokenReq();
        req.uploadType = uploadType;
        // The anonymous subclass captures fileSuffix and callbacks, so each response builds its
        // key and notifies only its own request.
        OssFunction.GetToken function = new OssFunction.GetToken(req) {
            @Override
            public void onResponse(UresExt.StsGetTokenRes response, boolean isCache) {
                super.onResponse(response, isCache);
                // The text form of the response is used only to test for emptiness. An empty one
                // fails with code 769 before any token field is read.
                String json = response.toString();
                L.info(TAG, "onResponse: token response received, isCache=" + isCache);
                // Any answer, good or bad, lifts the block, so the next request goes to the
                // server.
                mBlockingTime = 0;
                if (TextUtils.isEmpty(json)) {
                    callFailureCallbacks(callbacks, new OssException(769, "Empty response!"));
                    return;
                }

                String accessKeyId = response.token.accessKeyId;
                String accessKeySecret = response.token.accessKeySecret;
                String bucketName = response.token.bucketName;
                String callbackUrl = response.token.callbackUrl;
                String securityToken = response.token.securityToken;
                String sessionKey = response.token.sessionKey;
                // For example, path "a/", name "b" and suffix ".jpg" give "a/b.jpg". A missing
                // slash in the path would run the two parts together.
                String objectKey = response.file.filePath + response.file.fileName + fileSuffix;

                // The token is stored in the shared field and also passed on. A later request
                // still asks the server and does not reuse it.
                mToken = new Token(securityToken, accessKeySecret, accessKeyId, bucketName, objectKey, callbackUrl, sessionKey);
                callSuccessCallbacks(callbacks, mToken);
            }

            @Override
            public void onError(DataException e, boolean isCache) {
                super.onError(e, isCache);
                L.error(TAG, "onError", e);
                mBlockingTime = 0;
                // A null exception still yields a failure, with a generic message.
                String errmsg = e != null ? e.getMessage() : "Unknown error!";
                callFailureCallbacks(callbacks, new OssException(769, errmsg));
            }
        };
        function.execute();
    }

    /**
     * Delivery is posted to the shared executor, not run inline in the call's handler.
     */
    private void callSuccessCallbacks(final CallbackList callbacks, final Token token) {
        ExecutorCenter.getInstance().post(new WorkRunnable() {
            @Override
            public void run() {
                callbacks.onSuccess(token);
            }

            @Override
            public String getTag() {
                return "TokenRetriever.callSuccessCallbacks";
            }
        });
    }

    private void callFailureCallbacks(final CallbackList callbacks, final OssException exception) {
        ExecutorCenter.getInstance().post(new WorkRunnable() {
            @Override
            public void run() {
                callbacks.onFailure(exception);
            }

            @Override
            public String getTag() {
                return "TokenRetriever.callFailureCallbacks";
            }
        });
    }

    /**
     * Each request calls one of these at most once, because the list is emptied after its first
     * delivery.
     */
    public interface IRetrievingCallback {
        void onSuccess(Token token);

        void onFailure(OssException e);
    }

    /**
     * The callbacks of one server call. They run while this list's lock is held.
     */
    private class CallbackList {
        private List<IRetrievingCallback> mCallbacks = new ArrayList<>();

        public CallbackList() {

        }

        public synchronized void add(IRetrievingCallback callback) {
            mCallbacks.add(callback);
        }

        public synchronized void onFailure(OssException exception) {
            for (IRetrievingCallback callback : mCallbacks) {
                callback.onFailure(exception);
            }

            // Clearing after delivery means a second answer for the same call, such as a cached
            // one followed by a fresh one, reaches no one.
            mCallbacks.clear();
        }

        public synchronized void onSuccess(Token token) {
            for (IRetrievingCallback callback : mCallbacks) {
                callback.onSuccess(token);
            }

            mCallbacks.clear();
        }
    }

    /**
     * The JVM creates INSTANCE once, when getInstance first touches this holder class.
     */
    private static final class Holder {
        public static final TokenRetriever INSTANCE = new TokenRetriever();
    }
}
