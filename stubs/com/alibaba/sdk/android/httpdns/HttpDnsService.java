/*
 * Stand-in for the Aliyun HTTPDNS SDK (served only by Aliyun's own repository, and its lookups need
 * an Aliyun account): the service API that the app calls.
 */
package com.alibaba.sdk.android.httpdns;

public interface HttpDnsService {
    /**
     * Whether the resolved hosts are resolved again after a network change.
     */
    void setPreResolveAfterNetworkChanged(boolean enable);

    /**
     * Whether resolved addresses are kept and answered from memory.
     */
    void setCachedIPEnabled(boolean enable);

    /**
     * The host's address when one is known, else null; the host is resolved in the background
     * for the next call.
     */
    String getIpByHostAsync(String host);
}
