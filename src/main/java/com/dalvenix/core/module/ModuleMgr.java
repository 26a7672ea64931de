/*
 * Keeps one instance per registered module class and drives module setup. Registering a class by
 * name creates it, runs its setup steps in a fixed order and stores it. delayInit later runs the
 * deferred step once across all stored modules.
 */
package com.dalvenix.core.module;

import android.os.SystemClock;

import com.dalvenix.core.CoreUtils;
import com.dalvenix.core.log.L;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ModuleMgr {

    private Map<Class<?>, ModuleInit> mModulesMap;

    private static ModuleMgr mInstance = new ModuleMgr();
    private volatile boolean mDelayInited;

    private ModuleMgr() {
        mModulesMap = new HashMap<>();
        mDelayInited = false;
    }

    public static ModuleMgr getInstance() {
        return mInstance;
    }

    public void registerModule(String clzName) {
        try {
            // A class that cannot be found is only logged here.
            Class clz = Class.forName(clzName);
            registerModule(clz);
        } catch (Exception e) {
            e.printStackTrace();
            L.warn(this, "registerModule:%s fail", clzName);
        }
    }

    private void registerModule(Class<? extends ModuleInit> clzName) {
        if (clzName == null) {
            return;
        }

        ModuleInit moduleInit = mModulesMap.get(clzName);
        if (moduleInit == null) {
            try {
                long s = SystemClock.elapsedRealtime();

                moduleInit = clzName.newInstance();
                moduleInit.init();
                moduleInit.registerServices();
                moduleInit.registerARouter();
                moduleInit.registerRouterAction();
                // Stored only after all four steps succeed, so a module whose step throws is not
                // kept, and a later call runs every step again.
                mModulesMap.put(clzName, moduleInit);

                long u = SystemClock.elapsedRealtime() - s;
                L.info(this, "moduleInit %s takes :%d ms", clzName.getName(), u);
            } catch (Exception e) {
                CoreUtils.crashIfDebug(e, "registerModule %s fail", clzName.getName());
            }
        } else {
            L.warn(this, "clazz(%s) had register", clzName.getName());
        }

    }

    public synchronized void delayInit() {
        if (mDelayInited) {
            return;
        }

        // Runs in HashMap order, not registration order; modules registered after this run never
        // get delayInit.
        Set<Map.Entry<Class<?>, ModuleInit>> entries = mModulesMap.entrySet();
        for (Map.Entry<Class<?>, ModuleInit> entry: entries) {
            ModuleInit init = entry.getValue();
            init.delayInit();
        }

        mDelayInited = true;
    }
}
