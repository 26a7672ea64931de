/*
 * Hosts the Flutter UI. When the engine is configured, it registers the generated plugins and the
 * video view factory and keeps a reference to the engine. Every activity result goes to the
 * superclass first and then to the SocialPlugin instance registered on the engine.
 */
package com.bralemex.blacksugar

import android.content.Intent

import com.velvidex.frog.frog_plugin.video.TransVideoViewFactory
import com.velvidex.frog.social_plugin.SocialPlugin

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity: FlutterActivity() {

    var mFlutterEngine: FlutterEngine? = null


    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        TransVideoViewFactory.register(flutterEngine)
        this.mFlutterEngine = flutterEngine
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val plugin = getFlutterEngine()?.plugins?.get(SocialPlugin::class.java)
        (plugin as SocialPlugin).onActivityResult(requestCode, resultCode, data)
    }

}
