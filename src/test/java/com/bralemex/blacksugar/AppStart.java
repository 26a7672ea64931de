package com.bralemex.blacksugar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalvenix.core.connect.mars.service.MarsServiceNative;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Test helper: starts the launcher activity, MainActivity, as Android does (Robolectric has already
 * created the manifest's application) and
 * plays the Dart side of its Flutter engine: {@link #call} sends a method call on a channel as Dart
 * does, {@link #toDart} lists every call (and event) native code sent to Dart.
 */
public final class AppStart implements DartExecutor.DartSide {
    private static final StandardMethodCodec CODEC = StandardMethodCodec.INSTANCE;

    /**
     * A call native code made to Dart; method is null for an event of an EventChannel, channel is
     * null for an isolate started at the Dart entry point method (arguments: its library).
     */
    public static final class ToDart {
        public final String channel, method;
        public final Object arguments;

        ToDart(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }
    }

    /** The answer to a call from Dart; answered stays false while native code has not replied. */
    public static final class Reply {
        public final String channel, method;
        public volatile boolean answered, notImplemented;
        public volatile Object value, details;
        public volatile String code, message;

        Reply(String channel, String method) {
            this.channel = channel;
            this.method = method;
        }
    }

    public final List<ToDart> toDart = Collections.synchronizedList(new ArrayList<>());
    public final ActivityController<? extends Activity> controller;
    public final Activity activity;
    /** Also told of each call to Dart, as it comes (the start command prints them). */
    public volatile Consumer<ToDart> onToDart = call -> { };
    /** Told of each reply as it comes. */
    public volatile Consumer<Reply> onReply = reply -> { };
    private final Set<String> listened = Collections.synchronizedSet(new HashSet<>());

    private AppStart() throws ClassNotFoundException {
        DartExecutor.setDartSide(this);
        Context app = RuntimeEnvironment.getApplication();
        // Android creates a bound service for the app; Robolectric hands out only registered binders.
        ComponentName mars = new ComponentName(app, MarsServiceNative.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(mars,
                Robolectric.buildService(MarsServiceNative.class).create().get().onBind(new Intent().setComponent(mars)));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        activity = controller.get();
    }

    public static AppStart start() throws ClassNotFoundException {
        return new AppStart();
    }

    /** A map of arguments as Dart's codec gives it: key, value, key, value... */
    public static HashMap<String, Object> args(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** "frog_plugin" stands for "plugins.flutter.frog.io/frog_plugin" where that channel is handled. */
    public static String channelName(String channel) {
        String full = "plugins.flutter.frog.io/" + channel;
        return !channel.contains("/") && DartExecutor.hasHandler(full) ? full : channel;
    }

    /** Sends the call and lets the main looper run; the reply may come later. */
    public Reply send(String channel, String method, Object arguments) {
        String name = channelName(channel);
        if (method.equals("listen")) {
            listened.add(name);
        }
        Reply reply = new Reply(name, method);
        DartExecutor.sendFromDart(name, CODEC.encodeMethodCall(new MethodCall(method, arguments)), answer -> {
            if (answer == null) {
                reply.notImplemented = true;
            } else {
                try {
                    reply.value = CODEC.decodeEnvelope(answer);
                } catch (FlutterException e) {
                    reply.code = e.code;
                    reply.message = e.getMessage();
                    reply.details = e.details;
                }
            }
            reply.answered = true;
            onReply.accept(reply);
        });
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** Sends the call and waits up to 10 s for its reply. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = send(channel, method, arguments);
        for (int i = 0; i < 1000 && !reply.answered; i++) {
            idle(10);
        }
        return reply;
    }

    /** Lets the main looper (its clock moving with real time) and background work run for ms. */
    public void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    @Override
    public void onMessage(String channel, ByteBuffer message, BinaryMessenger.BinaryReply reply) {
        ToDart call;
        if (listened.contains(channel)) {
            Object event;
            try {
                event = message == null ? null : CODEC.decodeEnvelope(message);
            } catch (FlutterException e) {
                event = e.code + ": " + e.getMessage();
            }
            call = new ToDart(channel, null, event);
        } else {
            MethodCall decoded = CODEC.decodeMethodCall(message);
            call = new ToDart(channel, decoded.method, decoded.arguments);
        }
        toDart.add(call);
        onToDart.accept(call);
        reply.reply(null);
    }

    @Override
    public void onRun(String entrypoint, String libraryPath) {
        ToDart run = new ToDart(null, entrypoint, libraryPath);
        toDart.add(run);
        onToDart.accept(run);
    }
}
