/*
 * Supplies one service mapping, from the ILiveService interface to its implementation's class name
 * given as a string. The test map is null and both registration callbacks do nothing.
 */
package com.bralemex.blacksugar.app;

import com.qualara.lib.liveapi.ILiveService;
import com.dalvenix.core.service.AbsServiceRegister;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegister extends AbsServiceRegister {

    @Override
    public Map<Class<?>, String> getServicesMap() {
        Map<Class<?>, String> map = new HashMap<>();
        map.put(ILiveService.class, "com.qualara.lib.liveimpl.LiveSvr");
        return map;
    }

    @Override
    public Map<Class<?>, String> getTestServicesMap() {
        return null;
    }

    @Override
    public void onRegisterFail(Class<?> aClass) {

    }

    @Override
    public void onRegisterSuccess(Class<?> aClass) {

    }
}
