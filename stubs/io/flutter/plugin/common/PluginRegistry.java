// Stand-in for the Flutter embedding (io.flutter, not on Maven Central): the v1 plugin registry types.
package io.flutter.plugin.common;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();
    }

    interface PluginRegistrantCallback {
        void registerWith(PluginRegistry registry);
    }
}
