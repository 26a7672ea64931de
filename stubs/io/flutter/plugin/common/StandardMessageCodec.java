// Stand-in for the Flutter embedding (io.flutter, not on Maven Central): a binary codec for the values
// a channel carries. Whole numbers keep Integer or Long, maps come back as HashMap, lists as ArrayList,
// typed data as byte[], int[], long[], double[]; anything else is refused, as Flutter refuses it.
package io.flutter.plugin.common;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    /**
     * These type numbers, and the big-endian fixed four-byte lengths that DataOutputStream writes,
     * differ from Flutter's codec, which numbers types otherwise and uses native (little-endian on
     * Android) byte order, variable-size lengths and padding before typed arrays, so bytes from
     * this stub and from a real engine do not decode each other.
     */
    private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 5, STRING = 6,
            BYTES = 7, INTS = 8, LONGS = 9, DOUBLES = 10, LIST = 11, MAP = 12;

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        Object value = readValue(message);
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    protected void writeValue(DataOutputStream out, Object value) {
        try {
            if (value == null) {
                out.writeByte(NULL);
            } else if (value instanceof Boolean) {
                out.writeByte((Boolean) value ? TRUE : FALSE);
            } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                out.writeByte(INT);
                out.writeInt(((Number) value).intValue());
            } else if (value instanceof Long) {
                out.writeByte(LONG);
                out.writeLong((Long) value);
            } else if (value instanceof Double || value instanceof Float) {
                out.writeByte(DOUBLE);
                out.writeDouble(((Number) value).doubleValue());
            } else if (value instanceof String) {
                byte[] utf8 = ((String) value).getBytes(StandardCharsets.UTF_8);
                out.writeByte(STRING);
                out.writeInt(utf8.length);
                out.write(utf8);
            } else if (value instanceof byte[]) {
                out.writeByte(BYTES);
                out.writeInt(((byte[]) value).length);
                out.write((byte[]) value);
            } else if (value instanceof int[]) {
                out.writeByte(INTS);
                out.writeInt(((int[]) value).length);
                for (int i : (int[]) value) out.writeInt(i);
            } else if (value instanceof long[]) {
                out.writeByte(LONGS);
                out.writeInt(((long[]) value).length);
                for (long l : (long[]) value) out.writeLong(l);
            } else if (value instanceof double[]) {
                out.writeByte(DOUBLES);
                out.writeInt(((double[]) value).length);
                for (double d : (double[]) value) out.writeDouble(d);
            } else if (value instanceof List) {
                out.writeByte(LIST);
                out.writeInt(((List<?>) value).size());
                for (Object o : (List<?>) value) writeValue(out, o);
            } else if (value instanceof Map) {
                out.writeByte(MAP);
                out.writeInt(((Map<?, ?>) value).size());
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    writeValue(out, e.getKey());
                    writeValue(out, e.getValue());
                }
            } else {
                throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected Object readValue(ByteBuffer in) {
        byte type = in.get();
        switch (type) {
            case NULL: return null;
            case TRUE: return true;
            case FALSE: return false;
            case INT: return in.getInt();
            case LONG: return in.getLong();
            case DOUBLE: return in.getDouble();
            case STRING: {
                byte[] utf8 = new byte[in.getInt()];
                in.get(utf8);
                return new String(utf8, StandardCharsets.UTF_8);
            }
            case BYTES: {
                byte[] bytes = new byte[in.getInt()];
                in.get(bytes);
                return bytes;
            }
            case INTS: {
                int[] ints = new int[in.getInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = in.getInt();
                return ints;
            }
            case LONGS: {
                long[] longs = new long[in.getInt()];
                for (int i = 0; i < longs.length; i++) longs[i] = in.getLong();
                return longs;
            }
            case DOUBLES: {
                double[] doubles = new double[in.getInt()];
                for (int i = 0; i < doubles.length; i++) doubles[i] = in.getDouble();
                return doubles;
            }
            case LIST: {
                int size = in.getInt();
                ArrayList<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) list.add(readValue(in));
                return list;
            }
            case MAP: {
                int size = in.getInt();
                HashMap<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) map.put(readValue(in), readValue(in));
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
