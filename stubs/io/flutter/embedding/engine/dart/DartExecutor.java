// Stand-in for the Flutter embedding (io.flutter, not on Maven Central): the native end of an engine's
// messages. There is no Dart VM here: the Dart side is whoever plays it (the start command, the tests).
// It sees each message native code sends (setDartSide) and sends messages to the handlers native code
// set (sendFromDart), as Dart code would.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class DartExecutor implements BinaryMessenger {
    /** The side that plays Dart. */
    public interface DartSide {
        /** A message native code sends on a channel; reply answers it (null: Dart has no handler). */
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);

        /** An isolate is started at a Dart entry point. */
        void onRun(String entrypoint, String libraryPath);
    }

    private static final List<DartExecutor> running = new CopyOnWriteArrayList<>();
    private static volatile DartSide dartSide;

    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();

    public DartExecutor() {
        running.add(this);
    }

    public static void setDartSide(DartSide side) {
        dartSide = side;
    }

    /** Whether a running engine or isolate has a handler on the channel. */
    public static boolean hasHandler(String channel) {
        for (DartExecutor executor : running) {
            if (executor.handlers.containsKey(channel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dart sends a message on a channel: the newest running engine or isolate with a handler on that
     * channel gets it, on the calling thread. With no handler, the reply is null.
     */
    public static void sendFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        for (int i = running.size() - 1; i >= 0; i--) {
            BinaryMessageHandler handler = running.get(i).handlers.get(channel);
            if (handler != null) {
                AtomicBoolean replied = new AtomicBoolean();
                BinaryReply once = answer -> {
                    if (replied.getAndSet(true)) {
                        throw new IllegalStateException("Reply already submitted");
                    }
                    reply.reply(answer);
                };
                try {
                    handler.onMessage(message, once);
                } catch (RuntimeException e) {
                    Log.e("DartExecutor", "Uncaught exception in binary message listener", e);
                    if (!replied.get()) {
                        once.reply(null);
                    }
                }
                return;
            }
        }
        reply.reply(null);
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    /** From any thread, as native code does. */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        DartSide side = dartSide;
        if (side != null) {
            side.onMessage(channel, message, callback == null ? answer -> { } : callback);
        } else if (callback != null) {
            callback.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void executeDartEntrypoint(String entrypoint, String libraryPath) {
        DartSide side = dartSide;
        if (side != null) {
            side.onRun(entrypoint, libraryPath);
        }
    }

    /** The engine is gone: Dart no longer reaches its handlers. */
    public void onDetachedFromJNI() {
        running.remove(this);
        handlers.clear();
    }
}
