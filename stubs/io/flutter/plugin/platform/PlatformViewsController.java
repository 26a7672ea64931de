// Stand-in for the Flutter embedding (io.flutter, not on Maven Central): the engine's platform views.
// Dart creates and disposes them on the channel "flutter/platform_views": "create" {id, viewType,
// params (bytes in the factory's codec, or the value itself)} answers the id, "dispose" {id}. A view
// made while an activity is attached is added to its content.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private final PlatformViewRegistry registry = (type, factory) -> factories.putIfAbsent(type, factory) == null;
    private final Context appContext;
    private Activity activity;

    public PlatformViewsController(Context appContext, BinaryMessenger messenger) {
        this.appContext = appContext;
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler((call, result) -> {
            Integer id = call.argument("id");
            if ("create".equals(call.method)) {
                String type = call.argument("viewType");
                PlatformViewFactory factory = factories.get(type);
                if (factory == null) {
                    throw new IllegalStateException("Trying to create a platform view of unregistered type: " + type);
                }
                Object params = call.argument("params");
                if (params instanceof byte[]) {
                    params = factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap((byte[]) params));
                }
                PlatformView view = factory.create(activity != null ? activity : appContext, id, params);
                views.put(id, view);
                View v = view.getView();
                // The view is laid over the whole activity content, with its own layout params or
                // else MATCH_PARENT both ways; Flutter's controller does not add it to the
                // activity content but composites it inside the Flutter view.
                if (activity != null && v != null) {
                    activity.addContentView(v, v.getLayoutParams() != null ? v.getLayoutParams()
                            : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                result.success(id);
            } else if ("dispose".equals(call.method)) {
                PlatformView view = views.remove(id);
                if (view == null) {
                    throw new IllegalStateException("Trying to dispose a platform view with unknown id: " + id);
                }
                View v = view.getView();
                if (v != null && v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                view.dispose();
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void detach() {
        activity = null;
    }
}
