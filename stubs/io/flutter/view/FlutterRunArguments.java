// Stand-in for the Flutter embedding (io.flutter, not on Maven Central).
package io.flutter.view;

public class FlutterRunArguments {
    public String bundlePath;
    public String entrypoint;
    public String libraryPath;
}
