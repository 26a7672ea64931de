/*
 * Supplies the user id, statistics switch and dev-build flag to download clients.
 */
package com.galdador.downloadcenter.downloader.client;

public interface IBasicParamsProvider {
    long getUid();
    boolean isDataCollecterSwitchOn();
    boolean isDevVer();
}
