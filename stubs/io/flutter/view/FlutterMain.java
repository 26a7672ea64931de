// Stand-in for the Flutter embedding (io.flutter, not on Maven Central): the Flutter loader. There is
// no native library or snapshot to load; assets are named as Flutter names them in the app bundle.
package io.flutter.view;

import android.content.Context;

public class FlutterMain {
    private static Context started;

    public static void startInitialization(Context applicationContext) {
        started = applicationContext.getApplicationContext();
    }

    public static void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (started == null) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
    }

    public static String findAppBundlePath() {
        return "flutter_assets";
    }

    public static String getLookupKeyForAsset(String asset) {
        return findAppBundlePath() + "/" + asset;
    }

    public static String getLookupKeyForAsset(String asset, String packageName) {
        return getLookupKeyForAsset("packages/" + packageName + "/" + asset);
    }
}
