// Stand-in for the Flutter embedding (io.flutter, not on Maven Central): an engine with its messenger,
// its plugins and its platform views; no Dart VM and no rendering.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController;
    private final FlutterEngineConnectionRegistry pluginRegistry;

    public FlutterEngine(Context context) {
        Context appContext = context.getApplicationContext();
        platformViewsController = new PlatformViewsController(appContext, dartExecutor);
        pluginRegistry = new FlutterEngineConnectionRegistry(appContext, this);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public FlutterEngineConnectionRegistry getActivityControlSurface() {
        return pluginRegistry;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /** Detaches every plugin, then stops the messenger. */
    public void destroy() {
        pluginRegistry.destroy();
        dartExecutor.onDetachedFromJNI();
    }
}
