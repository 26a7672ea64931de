/*
 * Registry from service key class to implementation class name, with reflective creation of
 * services from it. Registration comes one at a time or in batches from an AbsServiceRegister,
 * whose test entries join only when test mode is on. loadService looks up the name, loads the
 * class and calls its no-argument constructor, and getServiceKey maps an implementation back to
 * its key. The map is guarded by this object's lock.
 */
package com.dalvenix.core.service;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.log.L;

import java.util.HashMap;
import java.util.Map;

public final class ServiceLoader {

    private Map<Class<?>, String> mServicesMap = new HashMap<>();
    private boolean mEnableTestMode = false;

    public ServiceLoader(boolean enableTestMode) {
        mEnableTestMode = enableTestMode;
    }

    public synchronized void registerServices(AbsServiceRegister serviceRegister) {
        Map<Class<?>, String> servicesMap = serviceRegister.getServicesMap();
        if (servicesMap == null) {
            return;
        }

        Map<Class<?>, String> allServicesMap = new HashMap<>();
        // Copied into a new map so test entries can be merged without touching the register's own
        // map; for a key present in both maps, the test entry replaces the normal one.
        allServicesMap.putAll(servicesMap);

        if (mEnableTestMode) {
            Map<Class<?>, String> testServicesMap = serviceRegister.getTestServicesMap();
            if (testServicesMap != null) {
                allServicesMap.putAll(testServicesMap);
            }
        }

        if (!allServicesMap.isEmpty()) {
            for (java.util.Map.Entry<Class<?>, String> entry : allServicesMap.entrySet()) {
                // Each key is reported once to the register; a key already in mServicesMap from an
                // earlier registration fails and is reported as failed.
                if (registerService(entry.getKey(), entry.getValue())) {
                    serviceRegister.onRegisterSuccess(entry.getKey());
                } else {
                    serviceRegister.onRegisterFail(entry.getKey());
                }
            }
        }
    }

    public synchronized boolean registerService(Class<?> key, String servicePath) {
        // The first registration of a key stands; unregisterService must run before the key can
        // take a new class name.
        if (mServicesMap.containsKey(key)) {
            L.error(this, "registerService fail: %s had register before", key);
            return false;
        }

        try {
            mServicesMap.put(key, servicePath);
            return true;
        } catch (Exception e) {
            CoreUtils.crashIfDebug(e, "registerService fail");
            return false;
        }
    }

    public synchronized boolean unregisterService(Class<?> key) {
        if (!mServicesMap.containsKey(key)) {
            L.error(this, "unregisterService fail: %s hadn't register before", key);
            return false;
        }

        mServicesMap.remove(key);
        return true;
    }

    public IXService loadService(Class<?> key) {
        L.info(this, "loadService %s", key);
        IXService result = null;

        String clazzPath = getServicePath(key);
        if (clazzPath != null) {
            try {
                Class<?> clazz = Class.forName(clazzPath);
                // Needs an accessible no-argument constructor, otherwise InstantiationException or
                // IllegalAccessException below.
                result = (IXService) clazz.newInstance();
                L.info(this, "loadService ok " + clazz.getName());
                // The requested key, not the implementation class, is stored as the service's key.
                result.setKey(key);
            } catch (ClassNotFoundException e) {
                CoreUtils.crashIfDebug("load service fail(classNotFound:%s-%s) ", key, clazzPath);
            } catch (InstantiationException e) {
                CoreUtils.crashIfDebug("load service fail(InstantiationException:%s-%s) ", key, clazzPath);
            } catch (IllegalAccessException e) {
                CoreUtils.crashIfDebug("load service fail(IllegalAccessException:%s-%s) ", key, clazzPath);
            }
        } else {
            CoreUtils.crashIfDebug("load %s service fail:Not Register ", key);
        }

        return result;
    }

    private synchronized String getServicePath(Class<?> key) {
        return mServicesMap.get(key);
    }

    public synchronized Class<?> getServiceKey(Class<?> clazzImpl) {
        for (Map.Entry<Class<?>, String> entry : mServicesMap.entrySet()) {
            // Matches by exact fully qualified class name and returns the first key whose value
            // matches, or null when none does.
            if (entry.getValue().equals(clazzImpl.getName())) {
                return entry.getKey();
            }
        }
        return null;
    }
}
