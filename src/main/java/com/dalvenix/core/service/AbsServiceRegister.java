/*
 * Contract for a batch registration source: it supplies key-to-implementation-class-name maps,
 * with the test map used only in test mode, and it is told for each key whether registration
 * succeeded.
 */
package com.dalvenix.core.service;

import java.util.Map;

public abstract class AbsServiceRegister {

    /**
     * 返回注册所有Service的Map, 值为Service对应的ServiceImpl的class name
     */
    public abstract Map<Class<?>, String> getServicesMap();

    /**
     * 返回注册所有TestService的Map, 值为Service对应的ServiceImpl的class name
     */
    public abstract Map<Class<?>, String> getTestServicesMap();

    /**
     * 通知服务已正常注册
     */
    public abstract void onRegisterSuccess(Class<?> serviceClass);

    /**
     * 通知服务注册失败
     */
    public abstract void onRegisterFail(Class<?> serviceClass);
}
