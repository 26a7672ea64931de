// Stand-in for the Flutter embedding (io.flutter, not on Maven Central): a v1 engine without a view, as
// used for background isolates. Its messages go through its own DartExecutor; runFromBundle tells the
// Dart side that the isolate starts at the entry point.
package io.flutter.view;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

import java.nio.ByteBuffer;

public class FlutterNativeView implements BinaryMessenger {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry pluginRegistry = new PluginRegistry() { };
    private boolean applicationIsRunning;

    public FlutterNativeView(Context context, boolean isBackgroundView) {
    }

    public PluginRegistry getPluginRegistry() {
        return pluginRegistry;
    }

    public void destroy() {
        dartExecutor.onDetachedFromJNI();
    }

    public void runFromBundle(FlutterRunArguments args) {
        if (applicationIsRunning) {
            throw new AssertionError("This Flutter engine instance is already running an application");
        }
        applicationIsRunning = true;
        dartExecutor.executeDartEntrypoint(args.entrypoint, args.libraryPath);
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        dartExecutor.send(channel, message);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        dartExecutor.send(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        dartExecutor.setMessageHandler(channel, handler);
    }
}
