/*
 * Stand-in for the Aliyun HTTPDNS SDK (served only by Aliyun's own repository, and its lookups need
 * an Aliyun account). Hosts are resolved in the background through the system resolver instead of
 * Aliyun's HTTP API; one service per account.
 */
package com.alibaba.sdk.android.httpdns;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDns {
    private static final Map<String, Service> sServices = new ConcurrentHashMap<>();

    /**
     * The secret is ignored here; the Aliyun SDK signs its lookups with it.
     */
    public static synchronized HttpDnsService getService(Context context, String accountId, String secret) {
        String key = String.valueOf(accountId);
        Service service = sServices.get(key);
        if (service == null) {
            service = new Service(context.getApplicationContext());
            sServices.put(key, service);
        }
        return service;
    }

    private static class Service implements HttpDnsService {
        private final ExecutorService mResolver = Executors.newSingleThreadExecutor();
        private final Map<String, String> mIps = new ConcurrentHashMap<>();
        private volatile boolean mCachedIpEnabled;
        private volatile boolean mPreResolveAfterNetworkChanged;

        Service(Context context) {
            context.registerReceiver(new android.content.BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (mPreResolveAfterNetworkChanged) {
                        for (String host : mIps.keySet()) {
                            resolve(host);
                        }
                    }
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        @Override
        public void setPreResolveAfterNetworkChanged(boolean enable) {
            mPreResolveAfterNetworkChanged = enable;
        }

        @Override
        public void setCachedIPEnabled(boolean enable) {
            mCachedIpEnabled = enable;
            if (!enable) {
                mIps.clear();
            }
        }

        @Override
        public String getIpByHostAsync(String host) {
            String ip = mIps.get(host);
            if (ip == null || !mCachedIpEnabled) {
                resolve(host);
            }
            return ip;
        }

        private void resolve(final String host) {
            mResolver.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String ip = InetAddress.getByName(host).getHostAddress();
                        // An address is stored only while cached IPs are on, so with them off
                        // every lookup here answers null. In the Aliyun SDK that switch only adds
                        // the on-disk cache, and lookups from memory still answer.
                        if (mCachedIpEnabled) {
                            mIps.put(host, ip);
                        }
                    } catch (Exception e) {
                        // no address: callers fall back to their own resolver
                    }
                }
            });
        }
    }
}
