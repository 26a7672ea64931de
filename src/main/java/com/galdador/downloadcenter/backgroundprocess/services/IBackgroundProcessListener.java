/*
 * Host callbacks given to a background service: a data-collection switch, CPU wake-lock control
 * and a uid.
 */
package com.galdador.downloadcenter.backgroundprocess.services;

public interface IBackgroundProcessListener {

    boolean isDownloadCollectDataSwitchOn();

    void acquireCpuWakeLock();

    void releaseCpuWakeLock();

    long getUid();
}
