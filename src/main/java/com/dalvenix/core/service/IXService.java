/*
 * Lifecycle contract for a service: a key, a started flag, start and stop, dependency reference
 * counting, an arguments Bundle, and foreground, background, login and logout notifications.
 */
package com.dalvenix.core.service;

import android.os.Bundle;

public interface IXService {

    /**
     * 依赖此Service的其他Service 数量
     * @return Service持有的依赖数量
     */
    int getDependCount();

    Class<?> getKey();

    void setKey(Class<?> serviceName);

    boolean isStarted();

    void setStarted(boolean started);

    void onStart(IXService... dependOn);

    void onStop();

    /**
     * 增加引用计数
     */
    void retain();

    /**
     * 释放引用计数
     */
    void release();

    Bundle getArguments();

    void setArguments(Bundle bundle);

    void onForeground();

    void onBackground();

    void onLogin();

    void onLogout();
}
