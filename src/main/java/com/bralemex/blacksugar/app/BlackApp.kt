/*
 * Holds the app hooks for the base framework. After base creation it registers push. At parameter
 * init it installs ConfigProvider and starts Bugly upgrade handling. At module init it registers
 * the app's services with ServiceCenter.
 */
package com.bralemex.blacksugar.app

import com.qualara.lib.push.DYPush
import com.dalvenix.core.app.AppConfig
import com.dalvenix.core.app.BaseApp
import com.dalvenix.core.buglyupgrade.BuglyUpdateManager
import com.dalvenix.core.service.ServiceCenter

class BlackApp:BaseApp() {
    override fun onCreate() {
        super.onCreate()
        //推送注册
        DYPush.getInstance().register(getApplication());

    }

    override fun onAppParamInit() {
        AppConfig.setProvider(ConfigProvider())
        BuglyUpdateManager.init()
    }

    override fun onModuleInit() {
        super.onModuleInit()
        ServiceCenter.instance().registerServices(ServiceRegister())
    }


}
