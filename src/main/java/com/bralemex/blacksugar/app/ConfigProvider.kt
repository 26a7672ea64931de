/*
 * Forwards each environment hook to a list of child providers. initDefault adds a BuglyProvider
 * and then calls it, the other hooks forward to the list, and afterInit forwards and then empties
 * the list.
 */
package com.bralemex.blacksugar.app

import com.dalvenix.core.app.IConfigProvider
import com.bralemex.blacksugar.providers.BuglyProvider

class ConfigProvider : IConfigProvider {
    val configs = java.util.ArrayList<IConfigProvider>()
    override fun initDebug() {
        for (provider in configs) {
            provider.initDebug()
        }
    }

    override fun afterInit() {
        for (provider in configs) {
            provider.afterInit()
        }
        // After this, the hooks reach no child until initDefault adds one again.
        configs.clear()
    }

    override fun initProduct() {
        for (provider in configs) {
            provider.initProduct()
        }
    }

    override fun initDefault() {
        configs.add(BuglyProvider())
        for (provider in configs) {
            provider.initDefault()
        }
    }

    override fun initTest() {
        for (provider in configs) {
            provider.initTest()
        }
    }
}
