/*
 * Static shortcuts to the ServiceCenter singleton for looking up and starting services;
 * ServiceCenter.init must have run first.
 */
package com.dalvenix.core.service;

import android.os.Bundle;

public class SC {

    public static <T> T get(Class<T> clazz) {
        return ServiceCenter.instance().getService(clazz);
    }

    /**
     * Returns the concrete AbsXService subtype instead of the service interface.
     */
    public static <T extends AbsXService> T getImpl(Class<T> clazz) {
        return ServiceCenter.instance().getServiceImpl(clazz);
    }

    public static boolean start(Class<?> serviceName) {
        return ServiceCenter.instance().startService(serviceName);
    }

    public static boolean start(Class<?> serviceName, Bundle arguments) {
        return ServiceCenter.instance().startService(serviceName, arguments);
    }


}
