/*
 * Resolves host names to IP addresses through the Alibaba HTTPDNS service, with an optional hook
 * that maps one domain to another before any lookup. A singleton owns the service, a list of hosts
 * to pre-resolve and a bounded queue. Offering a host restarts a one-second timer on the shared
 * handler. Each timer run asks the service to resolve at most four queued hosts and reschedules
 * itself while any remain. Lookups return the service's current IP or null, and OKHttpDNS plugs
 * this into OkHttp with the system resolver as fallback.
 */
package com.dalvenix.core.connect;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.CoreValue;
import com.dalvenix.core.app.BaseApp;
import com.dalvenix.core.log.L;
import com.dalvenix.core.service.ServiceCenter;
import com.dalvenix.core.util.NetworkUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Dns;

public class HttpDns {

    private static final String TAG = "HttpDns";

    private HttpDnsService mDNSService;
    private List<String> mPreResolveHosts = new ArrayList<String>();
    private IDomainPreResolver mDomainPreResolver;
    // 待解析的域名队列，定时分批执行
    private ArrayBlockingQueue<String> mHostQueue = new ArrayBlockingQueue<String>(50);

    private static final int HOST_EXECUTOR_INTERVAL = 1000;
    private Runnable mHostExecutor = new Runnable() {
        @Override
        public void run() {
            // Before init there is no service, so queued hosts wait until init posts the executor
            // again.
            if (mDNSService == null) {
                return;
            }
            long start = SystemClock.currentThreadTimeMillis();
            L.debug(TAG, "HostExecutor size %d", mHostQueue.size());
            int i = 0;
            while (mHostQueue.size() > 0) {
                // 每次最多解析4个
                if (++i < 5) {
                    String host = mHostQueue.poll();
                    mDNSService.getIpByHostAsync(preResolveDomain(host));
                } else {
                    break;
                }
            }
            L.debug(TAG, "HostExecutor cost:%d", (SystemClock.currentThreadTimeMillis() - start));
            if (mHostQueue.size() > 0) {
                mHandler.postDelayed(mHostExecutor, HOST_EXECUTOR_INTERVAL);// 没获取完继续下次获取
            }
        }
    };

    private Handler mHandler;

    private HttpDns() {
        mHandler = ServiceCenter.instance().getHandler();
        CoreUtils.register(this);
    }

    /**
     * Holder idiom: the instance is created on the first call to instance(), and class
     * initialization makes that happen only once.
     */
    private static class holder {
        private static final HttpDns Instance = new HttpDns();
    }

    public static HttpDns instance() {
        return holder.Instance;
    }

    public void init(String accountId, String secret) {
        L.info(TAG, "initDnsResolver");
        // Each init call replaces the service, queues the preset hosts again and schedules a run.
        mDNSService = com.alibaba.sdk.android.httpdns.HttpDns.getService(BaseApp.getContext(), accountId, secret);
        mDNSService.setPreResolveAfterNetworkChanged(true);
        mDNSService.setCachedIPEnabled(true);
        preResolveHosts();
        mHandler.postDelayed(mHostExecutor, HOST_EXECUTOR_INTERVAL);
    }

    public void setDomainPreResolver(IDomainPreResolver resolver) {
        this.mDomainPreResolver = resolver;
    }

    /**
     * 域名预解析。通过mDomainPreResolver映射为别的域名，出错时返回原域名
     */
    public String preResolveDomain(String rawDomain) {
        try {
            // If the resolver throws, the exception is logged and the raw domain is used.
            return mDomainPreResolver == null ? rawDomain : mDomainPreResolver.resolve(rawDomain);
        } catch (Exception e) {
            L.uncaughtException(e);
        }
        return rawDomain;
    }

    /**
     * 用做哪些域名需要缓存
     */
    private void offerHost(String rawDomain) {
        if (TextUtils.isEmpty(rawDomain)) {
            return;
        }
        // Only a repeat of the current queue head is skipped; duplicates further back are queued
        // again.
        if (TextUtils.isEmpty(mHostQueue.peek()) || !rawDomain.equals(mHostQueue.peek())) {  //去掉排头重复的
            mHostQueue.offer(rawDomain);
            // Removing before posting means a burst of offers leads to a single run, one interval
            // after the last offer.
            mHandler.removeCallbacks(mHostExecutor);
            mHandler.postDelayed(mHostExecutor, HOST_EXECUTOR_INTERVAL);
        }
    }

    public void setPreResolveHosts(List<String> hosts) {
        if (hosts == null) {
            return;
        }
        // The first list is copied, so later calls never add into the caller's list. Every
        // stored host is offered again on each call.
        if (mPreResolveHosts.size() == 0) {
            mPreResolveHosts = new ArrayList<String>(hosts);
        } else {
            mPreResolveHosts.addAll(hosts);
        }

        preResolveHosts();
    }

    private void preResolveHosts() {
        L.info(TAG, "preResolveHosts");
        for (String host : mPreResolveHosts) {
            offerHost(host);
        }
    }

    /**
     * 获取不到ip时，直接返回域名
     *
     * @param host
     * @return ip 或者 host
     */
    public String getIpByHostSync(String host) {
        // Callers get a usable string either way: an IP when one is known, otherwise the host
        // itself.
        String hostAddr = getStrictIpByHost(host);
        if (hostAddr != null) {
            return hostAddr;
        }

        return host;
    }

    /**
     * 使用代理或获取不到时返回null
     *
     * @param host
     * @return ip
     */
    public String getStrictIpByHost(String host) {
        L.debug(TAG, "getIpByHost %s", host);
        String hostAddr = null;
        if (TextUtils.isEmpty(host)) {
            return hostAddr;
        }

        // In the test environment an IP-literal host is logged as an error but still looked up.
        if (CoreValue.isTestEnv() && isIP(host)) {
            L.error(TAG, "host isIp %s", host);
        }

        // While an HTTP proxy is in use no IP is returned, so callers go on using the host name.
        if (NetworkUtil.isUseHttpProxy()) {
            hostAddr = null;

        } else if (!TextUtils.isEmpty(host)) {
            hostAddr = getIp(host);
        }

        return hostAddr;
    }

    private String getIp(String host) {
        L.debug(TAG, "getIp async:%s", host);
        if (mDNSService == null) {
            return null;
        }
        String validHost = preResolveDomain(host);
        // Whatever the service returns at once is used, and an empty answer becomes null.
        String ip = mDNSService.getIpByHostAsync(validHost);
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        L.debug(TAG, "ip %s for %s", ip, host);
        return ip;
    }

    public boolean isIP(String address) {
        if (address.length() < 7 || address.length() > 15 || "".equals(address)) {
            return false;
        }

        String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern pat = Pattern.compile(regex);
        Matcher mat = pat.matcher(address);
        return mat.matches();
    }

    /**
     * 不检测代理的ip获取方式
     *
     * @param host
     * @return ip or null；在测试环境会检测是否已经是ip
     */
    public String getIpWithoutProxyCheck(String host) {
        // Same as getStrictIpByHost, except that an IP is still returned while a proxy is in use.
        L.debug(TAG, "getIpByHost %s", host);
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        if (CoreValue.isTestEnv() && isIP(host)) {
            L.error(TAG, "host isIp %s", host);
        }

        String hostAddr = null;
        if (!TextUtils.isEmpty(host)) {
            hostAddr = getIp(host);
        }

        return hostAddr;
    }

    /**
     * OkHttp的Dns实现，优先使用httpdns的解析结果
     */
    public static class OKHttpDNS implements Dns {
        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            String ip = HttpDns.instance().getStrictIpByHost(hostname);
            List<InetAddress> data = null;
            if (!TextUtils.isEmpty(ip)) {
                // getAllByName on an IP literal builds the address without a DNS query.
                data = Arrays.asList(InetAddress.getAllByName(ip));
            } else {
                // With no HTTPDNS answer, the mapped domain goes to the system resolver, and its
                // UnknownHostException reaches OkHttp.
                hostname = HttpDns.instance().preResolveDomain(hostname);
                data = Dns.SYSTEM.lookup(hostname);
            }
            return data;
        }
    }

    /**
     * 域名与域名的映射
     */
    public interface IDomainPreResolver {
        String resolve(String rawDomain);
    }
}
