// Stand-in for the Flutter embedding (io.flutter, not on Maven Central): the v1 plugin registry types.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

public interface PluginRegistry {
    interface Registrar {
        BinaryMessenger messenger();

        Context context();

        Activity activity();
    }

    interface PluginRegistrantCallback {
        void registerWith(PluginRegistry registry);
    }
}
