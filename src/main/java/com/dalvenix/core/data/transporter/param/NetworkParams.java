package com.dalvenix.core.data.transporter.param;

/**
 * A network request whose answers may be kept in the memory and file caches, or read from test
 * data.
 */
public interface NetworkParams<Rsp> extends HttpParams, CacheParams {
    boolean shouldUseCustomCache();

    boolean testDataEnabled();

    String testDataFolderPath();

    String testDataFileName();

    Class<? extends Rsp> getResponseType();
}
