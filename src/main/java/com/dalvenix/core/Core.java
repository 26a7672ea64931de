/*
 * Forwards application startup to CoreValue, choosing either minimal or full initialization.
 */
package com.dalvenix.core;

import android.app.Application;

/**
 * 基础模块的配置类
 *
 */

public class Core {


    /**
     * 初始化核心模块
     * 不会启动其他模块
     */
    public static void initSimple(Application application) {
        CoreValue.initSimple(application);
    }


    /**
     * Runs the full startup sequence, whereas initSimple only records the process name and the
     * context.
     */
    public static void init(Application application) {
        CoreValue.init(application);
    }
}
