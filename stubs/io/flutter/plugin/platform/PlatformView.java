// Stand-in for the Flutter embedding (io.flutter, not on Maven Central).
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
