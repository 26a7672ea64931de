/*
 * Tinker-based application that passes BlackApp's class name to its base class and starts Flutter
 * initialization before the superclass onCreate runs.
 */
package com.bralemex.blacksugar.app

import android.app.Activity

import com.dalvenix.core.tinker.TinkerSupportApplication

import io.flutter.view.FlutterMain

class BlackApplication : TinkerSupportApplication(BlackApp::class.java.name) {

    var mBlackApp: BlackApp? = null
    var currentActivity: Activity? = null

    override fun onCreate() {
        FlutterMain.startInitialization(this)
        super.onCreate()
    }
}
