// Stand-in for the Flutter embedding (io.flutter, not on Maven Central).
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    /** false when a factory is already registered for the view type. */
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
