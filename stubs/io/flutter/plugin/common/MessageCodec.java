// Stand-in for the Flutter embedding (io.flutter, not on Maven Central).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    T decodeMessage(ByteBuffer message);
}
