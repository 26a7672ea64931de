// Stand-in for the Flutter embedding (io.flutter, not on Maven Central).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
