// Stand-in for the Flutter embedding (io.flutter, not on Maven Central): method calls and their reply
// envelopes over StandardMessageCodec. A call is its name then its arguments; a reply is 0 then the
// value, or 1 then code, message and details.
package io.flutter.plugin.common;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    /**
     * Fixed to the standard message codec, where Flutter's StandardMethodCodec takes the message
     * codec in its constructor.
     */
    private final StandardMessageCodec codec = StandardMessageCodec.INSTANCE;

    public ByteBuffer encodeMethodCall(MethodCall call) {
        return encode(call.method, call.arguments);
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        Object method = codec.readValue(message);
        Object arguments = codec.readValue(message);
        if (!(method instanceof String) || message.hasRemaining()) {
            throw new IllegalArgumentException("Method call corrupted");
        }
        return new MethodCall((String) method, arguments);
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode((byte) 0, result);
    }

    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        if (errorDetails instanceof Throwable) {
            errorDetails = Log.getStackTraceString((Throwable) errorDetails);
        }
        return encode((byte) 1, errorCode, errorMessage, errorDetails);
    }

    /** The value of a success envelope; an error envelope throws FlutterException. */
    public Object decodeEnvelope(ByteBuffer envelope) {
        byte flag = envelope.get();
        if (flag == 0) {
            Object result = codec.readValue(envelope);
            if (!envelope.hasRemaining()) {
                return result;
            }
        } else if (flag == 1) {
            Object code = codec.readValue(envelope);
            Object message = codec.readValue(envelope);
            Object details = codec.readValue(envelope);
            if (code instanceof String && !envelope.hasRemaining()) {
                // The message is cast without a check, so a message that is not a String throws
                // ClassCastException, where Flutter's decodeEnvelope reports such an envelope as
                // corrupted.
                throw new FlutterException((String) code, (String) message, details);
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    private ByteBuffer encode(Object... values) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < values.length; i++) {
            if (i == 0 && values[0] instanceof Byte) {
                bytes.write((Byte) values[0]);
            } else {
                codec.writeValue(out, values[i]);
            }
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }
}
