/*
 * Picks the crash-reporting app id at default init. It uses the debug id when the build is a
 * snapshot or the app runs in debug mode, and the release id otherwise. Its other hooks do
 * nothing.
 */
package com.bralemex.blacksugar.providers

import com.dalvenix.core.CoreValue
import com.dalvenix.core.app.BaseApp
import com.dalvenix.core.app.IConfigProvider
import com.dalvenix.core.crash.CrashProxy
import com.dalvenix.core.util.Utils

class BuglyProvider:IConfigProvider {

    private val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"
    private val BUGLY_DEBUG_APP_ID = "YOUR_BUGLY_APP_ID"

    override fun initDefault() {
        if (CoreValue.isSnapshot() || Utils.isDebugMode(BaseApp.getContext())) {
            CrashProxy.setAppId(BUGLY_DEBUG_APP_ID)
        } else {
            CrashProxy.setAppId(BUGLY_APP_ID)
        }
    }

    override fun initTest() {

    }

    override fun initDebug() {

    }

    override fun initProduct() {

    }

    override fun afterInit() {

    }



}
