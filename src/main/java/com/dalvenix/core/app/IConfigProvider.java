/*
 * Callbacks AppConfig.init calls in order: initDefault, one environment method, then afterInit.
 */
package com.dalvenix.core.app;

/**
 * IConfigProvider
 */

public interface IConfigProvider {
    void initDefault();

    void initDebug();

    void initProduct();

    void initTest();

    void afterInit();
}
