/*
 * Serves network requests and a two-level response cache for a typed response Rsp. readFromNet
 * first checks for a local test-data file and, if one exists, answers from it on a background
 * executor. Otherwise it sends the request through the HTTP transporter, reports timing to
 * NetworkMonitor, and decodes and validates the body. When caching is allowed, it stores the
 * decoded object in memory and the Volley cache entry on file. readFromCacheSync and readFromCache
 * look in memory first, then on file, and decode file hits and copy them into memory.
 */
package com.dalvenix.core.http.v2.cachestrategy;

import android.os.SystemClock;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dalvenix.core.data.DataEntity;
import com.dalvenix.core.data.DataListener;
import com.dalvenix.core.data.exception.DataException;
import com.dalvenix.core.data.exception.ParseException;
import com.dalvenix.core.data.strategy.Strategy;
import com.dalvenix.core.data.transporter.FileTransporter;
import com.dalvenix.core.data.transporter.MemoryTransporter;
import com.dalvenix.core.data.transporter.TransportRequestListener;
import com.dalvenix.core.data.transporter.UpdateListener;
import com.dalvenix.core.data.transporter.http.HttpTransporter;
import com.dalvenix.core.data.transporter.http.VolleyTransporter;
import com.dalvenix.core.data.transporter.param.FileResult;
import com.dalvenix.core.data.transporter.param.HttpResult;
import com.dalvenix.core.data.transporter.param.MemoryResult;
import com.dalvenix.core.data.transporter.param.NetworkParams;
import com.dalvenix.core.data.transporter.param.NetworkResult;
import com.dalvenix.core.http.monitor.NetworkMonitor;
import com.dalvenix.core.http.v2.RspCache;
import com.dalvenix.core.http.v2.test.tools.CacheAccessor;
import com.dalvenix.core.util.HandlerExecutor;

public abstract class BaseNetworkStrategy<Rsp> extends Strategy<NetworkParams<Rsp>, NetworkResult, Rsp> {

    /**
     * Static, so every strategy instance and subclass reads and writes the same memory cache, and
     * memory() replaces it for all of them.
     */
    private static MemoryTransporter mMemoryTransporter = new MemoryTransporter();     //内存缓存存取器
    private FileTransporter mFileTransporter = new FileTransporter();                 //文件缓存存取器
    private HttpTransporter mHttpTransporter = new VolleyTransporter();               //网络请求存取器

    /**
     * One shared executor runs every test-data read, so those reads leave the caller's thread and
     * are answered asynchronously.
     */
    private static final HandlerExecutor sReadCacheExecutor = new HandlerExecutor("http_function_read_cache");//测试数据读取线程

    public void readFromNetSilently(final DataEntity<? extends NetworkParams<Rsp>, NetworkResult, Rsp> entity) {
        // A null listener still runs the request, records it and fills the caches, but makes no
        // callback.
        readFromNet(entity, null);
    }

    /**
     * 从网络读取请求
     * 先判断是否测试数据能处理，不能再往下走
     */
    public void readFromNet(final DataEntity<? extends NetworkParams<Rsp>, NetworkResult, Rsp> entity, final DataListener<Rsp> listener) {
        final NetworkParams<Rsp> params = entity.getRequestParams();
        // When test data answers, there is no HTTP call, no NetworkMonitor record and no cache
        // write.
        if(testData(listener, params)) { //如果测试数据可以处理，就返回
            return;
        }
        doReadFromNet(entity, listener, params);
    }

    /**
     * 执行网络请求
     * 1、在网络请求成功时, 判断消息应该从内存缓存中读, 应该从文件缓存中读, 还是只单次使用
     * 2、确定消息的保存时间和过期时间
     * 3、NetworkMonitor中对请求进行成功或者失败的记录
     */
    private void doReadFromNet(final DataEntity<? extends NetworkParams<Rsp>, NetworkResult, Rsp> entity, final DataListener<Rsp> listener, final NetworkParams<Rsp> params) {
        // elapsedRealtime is monotonic, so the durations passed to NetworkMonitor are not affected
        // by wall-clock changes.
        final long startTime = SystemClock.elapsedRealtime();
        NetworkMonitor.instance().onCallStart(entity);
        mHttpTransporter.read(params, new TransportRequestListener<HttpResult>() {
            @Override
            public void onResponse(HttpResult result) throws DataException {
                NetworkMonitor.instance().onCallSuccess(entity, SystemClock.elapsedRealtime() - startTime);

                // Decoding and validation both run before the listener is told, so a body that
                // fails either throws DataException out of onResponse before anything is delivered
                // or cached.
                Rsp decoded = entity.decodeResponse(new NetworkResult(result.mRsp));
                entity.validateResponse(decoded);
                if (null != listener) {
                    listener.onResponse(decoded, mHttpTransporter);
                }
                // Caching needs both the per-request flag and the subclass hook, so a subclass
                // returning false from shouldUseCache disables it for every request. Memory keeps
                // the decoded object, while the file keeps the Volley Cache.Entry that
                // HttpHeaderParser builds from the response headers, whose ttl and softTtl later
                // feed RspCache.
                if (params.shouldUseCustomCache() && shouldUseCache()) {
                    mMemoryTransporter.write(params, new MemoryResult<Rsp>(decoded));
                    mFileTransporter.write(params, new FileResult(HttpHeaderParser.parseCacheHeaders(result.mRsp)));
                }
            }

            @Override
            public void onError(DataException error) {
                if (null != listener) {
                    listener.onError(error, mHttpTransporter);
                }
                NetworkMonitor.instance().onCallFail(entity, error, SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onCancelled() {
                if (null != listener) {
                    listener.onRequestCancelled();
                }
                NetworkMonitor.instance().onCallCancelled(entity);
            }

        });
    }

    /**
     * 如果有测试数据，则用测试数据来返回，使用时，直接给出文件路径及文件的名字
     */
    private boolean testData(final DataListener<Rsp> listener, final NetworkParams<Rsp> params) {
        if (params.testDataEnabled()) {
            final CacheAccessor cacheAccessor = new CacheAccessor(params.testDataFolderPath());
            // Only an existing file short-circuits the request; if test data is enabled but the
            // file is missing, the real request runs.
            if (cacheAccessor.isCacheExist(params.testDataFileName())) {
                sReadCacheExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Rsp decoded = cacheAccessor.read(params.testDataFileName(), params.getResponseType());
                        if (null != listener) {
                            listener.onResponse(decoded, mHttpTransporter);
                        }
                    }
                });
                // True is returned as soon as the read is scheduled; the decoded value reaches the
                // listener later on the executor thread, and no error callback is ever made.
                return true;
            }
        }
        return false;
    }

    public RspCache<Rsp> readFromCacheSync(DataEntity<? extends NetworkParams<Rsp>, NetworkResult, Rsp> entity) {

        final NetworkParams params = entity.getRequestParams();

        RspCache<Rsp> rspCache = null;
        MemoryResult<Rsp> memResult = mMemoryTransporter.read(params);
        Rsp memRsp;
        // If reading mRsp throws ClassCastException, the memory slot for these params is cleared
        // and an empty cache is returned instead of failing.
        try {
            memRsp = memResult.mRsp;
        } catch (ClassCastException e) {
            // 内存缓存类型不匹配时清空
            mMemoryTransporter.write(params, new MemoryResult(null));
            return RspCache.emptyCache();
        }
        // A memory hit carries the ttl and softTtl kept in its MemoryResult.
        if (null != memRsp) {
            return new RspCache(memRsp, memResult.ttl, memResult.softTtl);
        }
        FileResult fileResult = mFileTransporter.read(params);
        Cache.Entry fentry = fileResult.mRsp;
        if (fentry == null) {
            rspCache = RspCache.emptyCache();
        } else {
            try {
                // A file hit is decoded from the stored entry's bytes and written into memory, so
                // the next read is answered there. Any DataException from decoding or validation
                // becomes an empty cache rather than an error.
                Rsp decoded = entity.decodeResponse(new NetworkResult(new NetworkResponse(fentry.data)));
                mMemoryTransporter.write(params, new MemoryResult(decoded));
                entity.validateResponse(decoded);
                rspCache = new RspCache(decoded, fentry.ttl, fentry.softTtl);
            } catch (DataException e) {
                rspCache = RspCache.emptyCache();
            }
        }
        return rspCache;
    }

    /**
     * Asynchronous form of readFromCacheSync: a memory hit or a type mismatch answers the listener
     * at once on the caller's thread, with a mismatch reported as ParseException, and only a
     * memory miss goes to the file transporter.
     */
    public void readFromCache(final DataEntity<? extends NetworkParams<Rsp>, NetworkResult, Rsp> entity, final DataListener<RspCache<Rsp>> listener) {
        final NetworkParams params = entity.getRequestParams();
        MemoryResult<Rsp> memResult = mMemoryTransporter.read(params);
        Rsp memRsp;
        try {
            memRsp = memResult.mRsp;
        } catch (ClassCastException e) {
            // 内存缓存类型不匹配时清空
            mMemoryTransporter.write(params, new MemoryResult(null));
            listener.onError(new ParseException(e), mMemoryTransporter);
            return;
        }
        if (null != memRsp) {
            listener.onResponse(new RspCache<Rsp>(memRsp, memResult.ttl, memResult.softTtl), mMemoryTransporter);
            return;
        }
        mFileTransporter.read(params, new TransportRequestListener<FileResult>() {
            @SuppressWarnings({"rawtypes", "unchecked"})
            @Override
            public void onResponse(FileResult result) throws DataException {
                RspCache<Rsp> rspCache = null;
                Cache.Entry fentry = result.mRsp;
                // A missing file entry is a normal empty result, delivered through onResponse
                // rather than onError.
                if (fentry == null) {
                    rspCache = RspCache.emptyCache();
                } else {
                    Rsp decoded = entity.decodeResponse(new NetworkResult(new NetworkResponse(fentry.data)));
                    mMemoryTransporter.write(params, new MemoryResult(decoded));
                    entity.validateResponse(decoded);
                    rspCache = new RspCache(decoded, fentry.ttl, fentry.softTtl);
                }
                listener.onResponse(rspCache, mFileTransporter);

            }

            @Override
            public void onError(DataException error) {
                // On a file read error, the file slot for these params is overwritten with an
                // empty FileResult before the listener is told.
                mFileTransporter.write(params, new FileResult(null));
                listener.onError(error, mFileTransporter);
            }

            @Override
            public void onCancelled() {
                listener.onRequestCancelled();
            }
        });
    }

    @Override
    public final void write(DataEntity<? extends NetworkParams<Rsp>, NetworkResult, Rsp> entity, Rsp o) {
        // No need to implements
    }

    @Override
    public final void write(DataEntity<? extends NetworkParams<Rsp>, NetworkResult, Rsp> entity, Rsp o, UpdateListener listener) {
        // No need to implements
    }

    @Override
    public Rsp read(DataEntity<? extends NetworkParams<Rsp>, NetworkResult, Rsp> entity) {
        return null;
    }

    /**
     * The three setters return this so they can be chained, and they affect only calls made after
     * the swap.
     */
    public BaseNetworkStrategy<Rsp> memory(MemoryTransporter transporter) {
        mMemoryTransporter = transporter;
        return this;
    }

    public BaseNetworkStrategy<Rsp> file(FileTransporter transporter) {
        mFileTransporter = transporter;
        return this;
    }

    public BaseNetworkStrategy<Rsp> http(HttpTransporter transporter) {
        mHttpTransporter = transporter;
        return this;
    }

    /**
     * Subclasses return false here to stop caching network responses, whatever the request's own
     * flag says.
     */
    protected boolean shouldUseCache() { //重写后方法，就不会使用一些策略，即不缓存
        return true;
    }

    @Override
    public void cancel(DataEntity<? extends NetworkParams<Rsp>, NetworkResult, Rsp> entity) {
        // Only the HTTP call is cancelled; a pending test-data read or file read still completes.
        mHttpTransporter.cancel(entity.getRequestParams()); //net to cancel
    }

}
