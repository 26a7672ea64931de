/*
 * Process-wide entry point that hands download requests to one shared OkHttpDownload client and
 * can steer its host lookups. The client is created by init with a caller's Dns or, if none exists
 * when a request is submitted, by lazyInit with CustomDNS. CustomDNS answers from the host-to-IP
 * entries stored through setDnsCache before falling back to system DNS, so those entries only take
 * effect while the lazily built client is in use.
 */
package com.galdador.downloadcenter.downloader;

import android.text.TextUtils;

import com.dalvenix.core.log.L;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error.RequestError;
import com.galdador.downloadcenter.backgroundprocess.services.downloadcenter.service.downloadcenter.request.okrequest.IOkRequest;
import com.galdador.downloadcenter.http.OkHttpDownload;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

public class RequestManager {
    /**
     * Concurrent map, so setDnsCache and CustomDNS lookups may run on different threads.
     */
    private Map<String, String> mDnsCache;
    /**
     * Volatile so the unlocked first check in lazyInit and the read in cancel see a fully
     * published client.
     */
    private volatile OkHttpDownload mOkHttpDownload;
    private static RequestManager mInstance;

    public static synchronized RequestManager instance() {
        if (mInstance == null) {
            mInstance = new RequestManager();
        }

        return mInstance;
    }

    /**
     * Replaces any existing client, including one already built by lazyInit.
     */
    public synchronized void init(Dns dns) {
        mOkHttpDownload = new OkHttpDownload(dns);
    }

    private RequestManager() {
        mDnsCache = new ConcurrentHashMap<>();
    }

    public void setDnsCache(String host, String ip) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ip)) {
            return;
        }
        // Empty hosts or IPs never reach the map, so a lookup never returns an empty cached entry.
        mDnsCache.put(host, ip);
    }

    public void submitRequest(IOkRequest request) {
        lazyInit();
        mOkHttpDownload.downloadFile(request);
    }

    public void cancel(IOkRequest request) {
        // Read once into a local so the null check and the call use the same instance.
        OkHttpDownload okHttpDownload = mOkHttpDownload;
        if (okHttpDownload == null) {
            // If no client was ever created, the request is failed through its own callback
            // instead of being cancelled.
            request.onResponseFail(new RequestError("mOkHttpDownload==null"));
        } else {
            okHttpDownload.cancel(request);
        }
    }

    private class CustomDNS implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            String dnsIp = mDnsCache.get(hostname);
            if (!TextUtils.isEmpty(dnsIp)) {
                // A cached entry wins over system DNS; the stored text is itself resolved, so a
                // literal address is simply parsed.
                return Arrays.asList(InetAddress.getAllByName(dnsIp));
            }
            return Dns.SYSTEM.lookup(hostname);
        }
    }

    private void lazyInit() {
        if (mOkHttpDownload != null) {
            return;
        }
        synchronized (this) {
            // Second check under the lock keeps two racing submits from building two clients.
            if (mOkHttpDownload == null) {
                L.info(this, " init OkHttpDownload without dns");
                mOkHttpDownload = new OkHttpDownload(new CustomDNS());
            }
        }

    }
}
