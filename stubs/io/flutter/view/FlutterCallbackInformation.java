// Stand-in for the Flutter embedding (io.flutter, not on Maven Central): Dart callbacks by handle. There
// is no Dart VM: the side playing Dart registers a callback (as Dart's PluginUtilities.getCallbackHandle
// does) and gets its handle, a hash of its library and name.
package io.flutter.view;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlutterCallbackInformation {
    private static final Map<Long, FlutterCallbackInformation> callbacks = new ConcurrentHashMap<>();

    public final String callbackName;
    public final String callbackClassName;
    public final String callbackLibraryPath;

    private FlutterCallbackInformation(String callbackName, String callbackClassName, String callbackLibraryPath) {
        this.callbackName = callbackName;
        this.callbackClassName = callbackClassName;
        this.callbackLibraryPath = callbackLibraryPath;
    }

    public static long register(String callbackName, String callbackClassName, String callbackLibraryPath) {
        long handle = (callbackLibraryPath + ":" + callbackClassName + ":" + callbackName).hashCode() & 0xffffffffL;
        callbacks.put(handle, new FlutterCallbackInformation(callbackName, callbackClassName, callbackLibraryPath));
        return handle;
    }

    /** null for a handle no callback was registered under. */
    public static FlutterCallbackInformation lookupCallbackInformation(long handle) {
        return callbacks.get(handle);
    }
}
