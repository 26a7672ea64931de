/*
 * Sets up the core module. On API level 24 and above it registers for network changes, and it
 * registers the connect service by implementation class name before passing that interface to
 * SC.start.
 */
package com.dalvenix.core.module;

import android.os.Build;

import com.dalvenix.core.connect.service.IConnectService;
import com.dalvenix.core.service.SC;
import com.dalvenix.core.service.ServiceCenter;

public class CoreModule implements ModuleInit {
    @Override
    public void init() {
        if (Build.VERSION.SDK_INT >= 24) {
            NetworkModule.registerNetworkChange();
        }
    }

    @Override
    public void registerServices() {
        ServiceCenter.instance().registerService(IConnectService.class, "com.dalvenix.core.connect.service.ConnectService");
        SC.start(IConnectService.class);
    }

    @Override
    public void delayInit() {

    }

    @Override
    public void registerARouter() {

    }

    @Override
    public void registerRouterAction() {

    }
}
