/*
 * Base class for one asynchronous HTTP request that serves as its own request parameters and its
 * own response listener. execute(CacheType) builds a cache strategy from the factory, attaches the
 * HTTP and memory transporters to it and reads asynchronously. Results come back through
 * onResponse or onError with the transporter that produced them, are marked fromCache when that
 * source is not an HttpTransporter, and are posted by deliver to the chosen handler. When
 * mergeRequest() is true, requests with the same class and cache key share one in-flight call
 * through the static sExecutingFunctions map, and the first one passes its result on to the
 * others.
 */
package com.dalvenix.core.http.v2;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.Request;
import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.data.DataFunction;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.exception.MarsError;
import com.dalvenix.core.data.exception.NullResponseException;
import com.dalvenix.core.data.exception.ParseException;
import com.dalvenix.core.data.exception.ValidationException;
import com.dalvenix.core.data.parser.Parser;
import com.dalvenix.core.data.strategy.Strategy;
import com.dalvenix.core.data.transporter.MemoryTransporter;
import com.dalvenix.core.data.transporter.Transporter;
import com.dalvenix.core.data.transporter.http.HttpTransporter;
import com.dalvenix.core.data.transporter.http.VolleyTransporter;
import com.dalvenix.core.data.transporter.param.NetworkParams;
import com.dalvenix.core.data.transporter.param.NetworkResult;
import com.dalvenix.core.http.v2.cachestrategy.BaseNetworkStrategy;
import com.dalvenix.core.http.v2.cachestrategy.CacheOnly;
import com.dalvenix.core.http.v2.cachestrategy.CacheStrategyFactory;
import com.dalvenix.core.http.v2.cachestrategy.NetOnly;
import com.dalvenix.core.http.v2.interceptor.ErrorInterceptor;
import com.dalvenix.core.log.L;
import com.dalvenix.core.util.HandlerExecutor;
import com.dalvenix.core.util.SimpleCallbackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class HttpFunction<Rsp>
        extends DataFunction<NetworkParams<Rsp>, NetworkResult, Rsp>
        implements NetworkParams<Rsp>, ResponseListener<Rsp> {
    private static final String TAG = "HttpFunction";
    /**
     * Default delivery target when no handler was set and shouldDeliverInBackground() returns
     * false, so results normally reach subclasses on the main thread.
     */
    private static final HandlerExecutor sMainExecutor = new HandlerExecutor(new Handler(Looper.getMainLooper()));
    /**
     * Delivery target used instead of the main thread when a subclass returns true from
     * shouldDeliverInBackground().
     */
    private static final HandlerExecutor sBackgroundExecutor =new HandlerExecutor("http_function_background");

    public final static int DEFAULT_RETRY_TIME = 1;     //默认重试次数
    public final static int DEFAULT_BACKOFF_MULTIPLIER = 0;
    public final static int DEFAULT_TIME_OUT = 10000;
    public final static int PRIORITY_NORMAL = 0;
    public final static int PRIORITY_HIGH = 1;

    /**
     * Called only from parseResponse, and only when needParseResponse() is true. Any exception
     * thrown here other than ParseException or MarsError is wrapped into a ParseException.
     */
    protected abstract Rsp onReadResponse(NetworkResult response) throws DataException;

    /**
     * Returning false makes parseResponse yield null and lets validateResponse accept that null,
     * so listeners receive a null response.
     */
    protected boolean needParseResponse() {
        return true;
    }

    private HttpTransporter mFunctionExecutor;
    private MemoryTransporter mMemoryTransporter;
    /**
     * Cleared at the start of each execute and set by cancel(). doDeliverResponse and
     * doDeliverError check it before posting, and the merged fan-out checks each follower's own
     * flag.
     */
    private boolean mCanceled;
    /**
     * Null until the first execute and replaced on every later one; cancel() forwards to the
     * current instance.
     */
    private BaseNetworkStrategy<Rsp> mCacheStrategy;
    private SimpleCallbackList<IDeliverCallback> mDeliverCallbackList = new SimpleCallbackList<>();
    /**
     * Followers of a merged request, filled only on the instance stored in sExecutingFunctions.
     * The list is cleared when that instance executes again as a new leader.
     */
    private List<ResponseListener<Rsp>> mResponseListenerList = new ArrayList<>();
    /**
     * Keyed by class name and cache key joined with an underscore; for example, class com.a.Foo
     * with cache key k1 gives com.a.Foo_k1. HashMap is not thread-safe, so execute and
     * deliverToMergedRequests touch it only while synchronized on the map.
     */
    private static final Map<String, HttpFunction> sExecutingFunctions = new HashMap<>();

    private interface  MergedRequestMessageDelivery<Rsp> {
        void deliver(ResponseListener<Rsp> responseListener);
    }

    public HttpFunction() {
        setFunctionExecutor(new VolleyTransporter());
        setMemoryTransporter(new MemoryTransporter());
    }

    /**
     * Overwrites any instance already stored under the same key.
     */
    public static void putExecuting(HttpFunction function) {
        String name = String.format("%s_%s", function.getClass().getName(), function.getCacheKey());
        sExecutingFunctions.put(name, function);
    }

    public static <Rsp> HttpFunction<Rsp> getExecuting(HttpFunction<Rsp> function) {
        String name = String.format("%s_%s", function.getClass().getName(), function.getCacheKey());
        return sExecutingFunctions.get(name);
    }

    public static void removeExecuting(HttpFunction function) {
        String name = String.format("%s_%s", function.getClass().getName(), function.getCacheKey());
        sExecutingFunctions.remove(name);
    }

    protected boolean mergeRequest() {
        return false;
    }

    @Override
    public boolean shouldUseCustomCache() {
        return true;
    }

    @Override
    protected Parser<NetworkResult, Rsp> initResponseParser() {
        return new Parser<NetworkResult, Rsp>() {

            @Override
            public Rsp decode(NetworkResult source) throws ParseException {
                return parseResponse(source);
            }

            @Override
            public NetworkResult encode(Rsp target) {
                return null;
            }
        };
    }

    protected void setFunctionExecutor(HttpTransporter executor) {
        mFunctionExecutor = executor;
    }

    public void setMemoryTransporter(MemoryTransporter memoryTransporter) {
        mMemoryTransporter = memoryTransporter;
    }

    public void addDeliverCallback(IDeliverCallback callback) {
        mDeliverCallbackList.addCallback(callback);
    }

    public void removeDeliverCallback(IDeliverCallback callback) {
        mDeliverCallbackList.removeCallback(callback);
    }

    /**
     * 86400000 ms is 24 hours, and the refresh time below, 43200000 ms, is 12 hours. Both drop to
     * 0 when a subclass turns off the custom cache.
     */
    @Override
    public long getCacheExpireTimeMillis() {
        return shouldUseCustomCache() ? 86400000L : 0;
    }

    @Override
    public long getCacheRefreshTimeMillis() {
        return shouldUseCustomCache() ? 43200000L : 0;
    }

    @Override
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getParams() {
        return new HashMap<>();
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }

    /**
     * Reads this request's cached response synchronously through a fresh CacheOnly strategy.
     */
    public RspCache<Rsp> getCache() {
        return new CacheOnly<Rsp>().readFromCacheSync(this);
    }

    private Handler mHandler;
    public HttpFunction setHandler(Handler handler) {
        mHandler = handler;
        return this;
    }

    /**
     * Picks the handler in this order: the one given to setHandler, otherwise the background or
     * main executor's handler. A null runnable is ignored, and deliver callbacks are not notified
     * in that case.
     */
    private void deliver(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        Handler handler = null;
        if (mHandler != null) {
            handler = mHandler;
        } else {
            HandlerExecutor executor = shouldDeliverInBackground() ? sBackgroundExecutor : sMainExecutor;
            handler = executor.getHandler();
        }

        // When the caller is already on the target looper, the runnable runs inline. Any exception
        // from it goes to crashIfDebug instead of reaching the caller.
        if (handler.getLooper() == Looper.myLooper()) {
            try {
                runnable.run();
            } catch (Exception e) {
                CoreUtils.crashIfDebug(e, "deliver throw exception!!");
            }
        } else {
            handler.post(runnable);
        }

        // Deliver callbacks fire on the calling thread right after the runnable is run or posted.
        // With a posted runnable, they may see this function before the subclass callbacks have
        // run.
        Object[] callbackList = mDeliverCallbackList.collectCallbacks();
        if (callbackList != null) {
            for (int i = 0; i < callbackList.length; i++) {
                ((IDeliverCallback) callbackList[i]).onDeliver(this);
            }
        }
    }

    public boolean shouldDeliverInBackground() {
        return false;
    }

    @Override
    protected Strategy<NetworkParams<Rsp>, NetworkResult, Rsp> getDefaultStrategy() {
        return new NetOnly<>();
    }

    /**
     * Plain execute uses the network-only cache type.
     */
    public void execute() {
        execute(CacheType.NetOnly);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public HttpFunction execute2() {
        execute();
        return this;
    }

    public void execute(CacheType cacheType) {
        if (needPrintResponseBody()) {
            L.info(TAG, "execute, cacheKey = %s, cacheType = %s, function entity = %s",
                    getCacheKey(),
                    cacheType,
                    this);
        } else {
            L.info(TAG, "execute, cacheKey = %s, cacheType = %s",
                    getCacheKey(),
                    cacheType);
        }

        // 重置cancel标志位
        mCanceled = false;
        // With merging on, a request whose class and cache key match one still in flight does not
        // start its own read. It joins as a listener of that leader instead, and its
        // mCacheStrategy is left as it was.
        if (mergeRequest()) {
            synchronized (sExecutingFunctions) {
                HttpFunction<Rsp> executing = getExecuting(this);
                if (executing != null) {
                    executing.mResponseListenerList.add(this);
                    return;
                }
                // Joiners of an earlier run get nothing of this one.
                mResponseListenerList.clear();
                putExecuting(this);
            }
        }
        // A new strategy is built for every execute and given both the HTTP and the memory
        // transporter.
        mCacheStrategy = CacheStrategyFactory.createCacheStrategy(cacheType);
        readAsync(mCacheStrategy.http(mFunctionExecutor).memory(mMemoryTransporter));
    }

    public HttpFunction execute2(CacheType cacheType) {
        execute(cacheType);
        return this;
    }

    @Override
    public void onResponse(Rsp response, Transporter<?, ?> source) {
        // Any source other than an HttpTransporter, such as the memory transporter, counts as a
        // cache hit.
        boolean fromCache = !(source instanceof HttpTransporter);
        doDeliverResponse(response, fromCache);
    }

    @Deprecated
    @Override
    public void onError(DataException error, Transporter<?, ?> source) {
        boolean fromCache = !(source instanceof HttpTransporter);
        doDeliverError(error, fromCache);
    }

    /**
     * The update callbacks are final and empty, so subclasses cannot react to them.
     */
    @Override
    public final void onUpdateSucceed() {

    }

    @Override
    public final void onUpdateError(DataException e) {
    }

    @Override
    public final void onUpdateCancelled() {
    }
    /**
     * 不支持同步调用，请调用 {@link #execute()}
     */
    @Override
    public final Rsp read() {
        // Synchronous reads always return null; results arrive only through the asynchronous
        // listener methods.
        return null;
    }

    /**
     * 不支持同步调用，请调用 {@link #execute(CacheType)}
     */
    @Override
    public final Rsp read(Strategy<NetworkParams<Rsp>, NetworkResult, Rsp> strategy) {
        return null;
    }

    /**
     * Unlike responses and errors, cancellation delivery is not gated by mCanceled.
     */
    @Override
    public void onRequestCancelled() {
        deliverCancelled();
    }

    @Override
    public String testDataFolderPath() {
        return Environment.getExternalStorageDirectory() + "/httpfunction/";
    }

    @Override
    public String testDataFileName() {
        // 如果getResponseType != null 则使用type作为行为
        if (getResponseType() != null) {
            return getResponseType().getName();
        } else {
            return "";
        }
    }

    @Override
    public boolean testDataEnabled() {
        return false;
    }

    /**
     * The flag is set before the strategy is asked to cancel, so a result that still reaches
     * doDeliverResponse or doDeliverError afterwards is dropped. The entry in sExecutingFunctions
     * is left in place.
     */
    public void cancel() {
        mCanceled = true;
        if (mCacheStrategy != null) {
            mCacheStrategy.cancel(this);
        }
    }

    /**
     * Every failure leaves as a ParseException. An existing ParseException is rethrown as is, a
     * MarsError keeps its error code and message, and any other exception is wrapped.
     */
    public Rsp parseResponse(NetworkResult response) throws ParseException {
        if (!needParseResponse()) {
            // 不需要解析，直接回调即可
            return null;
        }

        try {
            return onReadResponse(response);
        } catch (ParseException e) {
            throw e;
        } catch (MarsError e) {
            throw new ParseException(e.getErrorCode(), e.getMessage());
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * 如果需要解析response，那么就不能是null。
     */
    @Override
    public void validateResponse(Rsp response) throws ValidationException {
        // 如果支持解析Response，并且解析之后为null，则认为是NullResponse
        if (needParseResponse()) {
            if (response == null) {
                throw new NullResponseException();
            }
        }
    }

    /**
     * Only merged followers receive onCancelled here; this instance's own onCancelled is not
     * called. The followers' mCanceled flags are not checked.
     */
    public void deliverCancelled() {
        deliver(new Runnable() {
            @Override
            public void run() {
                deliverToMergedRequests(new MergedRequestMessageDelivery<Rsp>() {
                    @Override
                    public void deliver(ResponseListener<Rsp> responseListener) {
                        responseListener.onCancelled();
                    }
                });
            }
        });
    }

    /**
     * This instance receives the error after ErrorInterceptor has handled it, while followers
     * receive the original error. Followers that cancelled themselves are skipped.
     */
    protected void doDeliverError(final DataException error, final boolean fromCache) {
        L.info(TAG, "deliverError for request:%s", getCacheKey());
        L.error(TAG, error);
        if (mCanceled) {
            L.info(TAG, "deliver cancel: %b", mCanceled);
            return;
        }

        deliver(new Runnable() {
            @Override
            public void run() {
                onError(ErrorInterceptor.instance().handle(error), fromCache);
                deliverToMergedRequests(new MergedRequestMessageDelivery<Rsp>() {
                    @Override
                    public void deliver(ResponseListener<Rsp> responseListener) {
                        if (responseListener instanceof HttpFunction
                                && ((HttpFunction) responseListener).mCanceled) {
                            return;
                        }
                        responseListener.onError(error, fromCache);
                    }
                });
            }
        });
    }

    /**
     * This instance's onResponse runs before the followers' callbacks, inside the same posted
     * runnable, so all of them share one thread and a fixed order.
     */
    protected void doDeliverResponse(final Rsp response, final boolean fromCache) {
        if (needPrintResponseBody()) {
            L.info(TAG, "deliverResponse, cacheKey = %s, fromCache = %b， response = %s",
                    getCacheKey(), fromCache, response);
        } else {
            L.info(TAG, "deliverResponse, cacheKey = %s, fromCache = %b",
                    getCacheKey(), fromCache);
        }
        if (mCanceled) {
            L.info(TAG, "deliver cancel: %b", mCanceled);
            return;
        }

        deliver(new Runnable() {
            @Override
            public void run() {
                onResponse(response, fromCache);
                deliverToMergedRequests(new MergedRequestMessageDelivery<Rsp>() {
                    @Override
                    public void deliver(ResponseListener<Rsp> responseListener) {
                        if (responseListener instanceof HttpFunction
                                && ((HttpFunction) responseListener).mCanceled) {
                            return;
                        }
                        responseListener.onResponse(response, fromCache);
                    }
                });
            }
        });
    }

    /**
     * Does nothing unless merging is on. The map entry is removed and the follower list copied
     * under the lock, and delivery then runs outside the lock. A same-key request executed after
     * the first delivery therefore becomes a new leader. The list itself is not cleared here, so
     * if a strategy delivers more than once, the followers receive each delivery.
     */
    private void deliverToMergedRequests(MergedRequestMessageDelivery<Rsp> messageDelivery) {
        if (mergeRequest()) {
            List<ResponseListener<Rsp>> listeners;
            synchronized (sExecutingFunctions) {
                removeExecuting(this);
                listeners = new ArrayList<>(mResponseListenerList);
            }
            for (ResponseListener<Rsp> responseListener : listeners) {
                messageDelivery.deliver(responseListener);
            }
        }
    }

    /**
     * 子类覆盖，以便于不打印response body
     */
    protected boolean needPrintResponseBody() {
        // Prints the whole function and response only when DEBUG logging is enabled.
        return L.isLogLevelEnabled(Log.DEBUG);
    }

    @Override
    public abstract Class<? extends Rsp> getResponseType();

    @Override
    public int getBackoffMultiplier() {
        // Returns 0 directly, the same value as DEFAULT_BACKOFF_MULTIPLIER.
        return 0;
    }

    @Override
    public int getMaxRetryTimes() {
        return DEFAULT_RETRY_TIME;
    }

    /**
     * The function is its own request parameters, so getHeaders, getParams, getTimeout and the
     * other overrides here supply the request's settings.
     */
    @Override
    public NetworkParams<Rsp> getRequestParams() {
        return this;
    }

    /**
     * @param error     异常情况
     * @param fromCache true：来自于缓存返回，false：来自于网络返回
     */
    @Override
    public void onError(DataException error, boolean fromCache) {
        // for subclass
        onError(error);
    }

    /**
     * 子类覆盖
     */
    @Override
    @Deprecated
    public void onError(DataException error) {

    }

    /**
     * 子类覆盖
     */
    @Override
    public void onCancelled() {

    }

    @Override
    public int getTimeout() {
        return DEFAULT_TIME_OUT;
    }

}
